/*
 * Creates, reads and converts customer cards through a card reader, and keeps the card's feature
 * flags in an owner record that the inherited PGM state loads and saves. Creation runs either
 * directly or inside an AsyncTask that shows guidance and error boxes. It checks the card's stored
 * ID against the system's customer card ID, writes one group record chosen by the customer group's
 * type, then the customer number and name, and writes the owner record last so the flags set along
 * the way are stored. GetAllCardInfo reads the owner record, rewrites a card still marked
 * unprotected in protected mode, and fills a CardInfo with the number, group names, stored values
 * and name. Change2KlaRCashCard rebuilds a card of another format as a prepaid card holding its
 * amount.
 */
package de.gartemex.android.cashreg.customer;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.device.ElatecReader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * The flag getters and setters, ReadPGM and GetPGMData come from CustomerCardPGM; they hold the
 * card's feature flags between reading the owner record and writing it back.
 */
public class CustomerElatecCard extends CustomerCardPGM{
	
	// CardPGM Record No
	protected final int CardOwnerCodeRec     = 1;
	/**
	 * Record numbers passed to the reader. The owner record holds the card ID and flags; the
	 * customer number record is read and written with the protection argument false.
	 */
	protected final int CustomerCodeRec      = 2;
	
	/**
	 * For group records, the group ID sits in the 3-digit field at digit position 14 of the stored
	 * value, and the amount fills the rest.
	 */
	protected final int AccountRec           = 4;
	protected final int DiscountRec          = 8;
	protected final int PointsGroupRec       = 12;
	protected final int PointsValueRec       = 14;	// Points Value
	protected final int PriceSftRec          = 16;
	
	protected final int PrePaidGroupRec      = 20;
	protected final int PrePaidValueRec      = 22;
	protected final int BonusCardRec         = 24;
	protected final int BonusValueRec        = 26;	// Bonus Value
	
	/**
	 * The name is handled only through the double read and write calls, which return it in two
	 * halves, Answer and Answer2.
	 */
	protected final int CustNameRec          = 32;
	
	protected final int CheckNumberRec       = 40;
	
	/**
	 * Protection mode for reads and writes of group records. It starts true; GetAllCardInfo sets
	 * it from the card's decrypted flag and back to true once it has protected the card, so later
	 * writes on this instance follow the last card read.
	 */
	protected boolean IsProtected            = true;

	/**
	 * Every card operation in this class goes through this reader, so SetUSBReader must be called
	 * before them for it to take effect.
	 */
	ElatecReader CardReader                  = new ElatecReader();
	
	/**
	 * Written on the background thread by the creation task and then returned from it.
	 */
	protected int TaskResult                 = -1;
	
	/**
	 * Used only by the async task to place its guidance and error boxes.
	 */
	protected Context MyContext;
	protected RelativeLayout MainLayout;
	
	// ---------------------------------------------------------------------------------
	//
	public CustomerElatecCard() {
		super();
		
		// Without arguments, the boxes go onto the main activity's context and layout.
		this.MyContext = MainActivity.getMainContext();
		this.MainLayout = MainActivity.getMainLayout();
	}
	
	public CustomerElatecCard(Context context, RelativeLayout Layout) {
		super();
		
		this.MyContext = context;
		this.MainLayout = Layout;
	}
	
	// ---------------------------------------------------------------------------------
	// switch to the USB reader
	//
	public void SetUSBReader() {
		// Replaces the reader instance; any reader state held by the previous instance is not
		// carried over.
		CardReader = new ElatecReader(true);
	}

	// ---------------------------------------------------------------------------------
	// Task to create the CustomerCard
	//
	private class StartCreateCustomer extends AsyncTask <String, Integer, Integer> {
		  
 		@Override
 		protected Integer doInBackground(String... Cust) {
			// First progress value picks the channel: 0 shows a guidance box, 1 an error box; the
			// second value is the message or error number.
			publishProgress(0, Guidance.REC_CARD_CREATE);
			
 			// Global flag held true while the card is being written; only onPostExecute clears it.
 			MainActivity.DontReact = true;
 			// The creation result is kept in TaskResult and returned by the task.
 			TaskResult = StartCreateCustomer (Cust[0], Cust[1]);

 	    	// Asks the user to remove the card; the loop below polls the reader until it no longer
 	    	// reports a card, so the result is shown only after removal.
 	    	publishProgress(0, Guidance.REC_CARD_REMOVE);
 	    	
 	    	// wait until the card is removed
 	    	while(IsCardInsert() == true) {
 				
 			}
 	    	
 	    	// Message 0 clears the guidance box without showing a new one.
 	    	publishProgress(0, 0);
 	    	
 			return TaskResult;
 		}
  
 		@Override
		protected void onPostExecute(Integer Result) {
 			// Clears any guidance box, then shows Result as an error; a result of 0 shows nothing
 			// because the error channel requires a value above 0.
 			publishProgress(0, 0);
 			publishProgress(1, Result);
 			MainActivity.DontReact = false;
 		}

		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			// Channel 0 always clears first, so a new guidance message replaces the old one.
			if(values[0] == 0) {
				Guidance.getInstance().ClearGuidanceMSGBox();
				
				if(values[1] > 0) {
					Guidance.getInstance().CreateGuidanceMSGBox(values[1], MyContext, MainLayout);
				}
			}
			
			// Channel 1 clears any previous error before showing the new one.
			if(values[0] == 1 && values[1] > 0) {
				ErrorGuide ErrGuide = new ErrorGuide(MyContext, MainLayout);
				ErrGuide.ClearError();
				ErrGuide.CreateError(values[1]);
			}
		}
		
	}
	
	// ---------------------------------------------------------------------------------
	//
	private int StartCreateCustomer(String CustNo, String CustGroup) {
		
		ElatecReader.CardResponce CardCode      = new ElatecReader.CardResponce();
		ElatecReader.CardResponce CustomerNo    = new ElatecReader.CardResponce();
		
		CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB.CustGroupData();
		CustGroupPGM CustPGM                    = new CustGroupPGM();
		EBCD CurCardID                          = new EBCD();
		CustomerDB.CustomerData CustData        = new CustomerDB.CustomerData();
		EBCD Value                            = new EBCD();
		ElatecReader.CardResponce CustCard     = new ElatecReader.CardResponce();
		
		CardInfo CardContent                    = new CardInfo();

		CustCard = CardReader.ReadSerialNo(CustCard);
		
		if(CustCard.ErrorCode > 0) {
			CardContent.Status = ErrorNo.ERR_NO_CARD_INSERT;
		}
		
		// The owner record is read unprotected; a reader failure is mapped through CreateErrorMsg,
		// for example 2 becomes ERR_NO_CARD_INSERT.
		CardCode = CardReader.ReadCardData(CardOwnerCodeRec, false, true);
		
		if(CardCode.ErrorCode != 0) {
			return CreateErrorMsg(CardCode.ErrorCode);
		}
		
		// A blank owner record leaves CurCardID at its new state, so ReadPGM below loads the flags
		// of an empty card.
		if(!CardCode.Answer.trim().isEmpty()) {
			CurCardID.fromFormatedString(CardCode.Answer.trim().toString().getBytes());
		}
		
		ReadPGM(CurCardID);
		
		// Only a card that already carries an ID is checked; a blank card is accepted and stamped
		// with the system ID below.
		if(!CurCardID.IsZero()) {
			if(GeneralSysPGM.getInstance().GetCustomerCardID().GetInt() != GetCustCardID()) {
				return ErrorNo.ERR_CUSTCARD_WRONG_ID;
			}
		}
		
		// Stamps the system ID and marks the card decrypted, so the owner record written at the
		// end declares the card protected.
		SetCustCardID(GeneralSysPGM.getInstance().GetCustomerCardID().GetInt());
		SetCustCardDecrypted(true); 
		
		// A table number is stored as check number assignment
		if(CustGroup.equals("TISCHNUMMER")) {
			GroupData.TYPE.SetInt(6);
			Value.fromFormatedString(CustNo.getBytes());
		} else {
			// A customer number is given: compare it with the one on the card
			//
			if(CustNo != null) {
				// An existing number on the card must match the requested one; an empty record
				// lets the card be assigned.
				CustomerNo         = CardReader.ReadCardData(CustomerCodeRec, false, false);
				if(CustomerNo.ErrorCode != 0) {
					return CreateErrorMsg(CustomerNo.ErrorCode);
				}
		
				if(!CustomerNo.Answer.trim().isEmpty()) {
					// Compared trimmed and ignoring case: " ab12 " on the card matches "AB12"
					// requested, while "AB13" returns ERR_CUSTCARD_USED.
					if(!CustomerNo.Answer.trim().equalsIgnoreCase(CustNo.trim())) {
						return ErrorNo.ERR_CUSTCARD_USED;
					}
				} else {
					// No group but a number given: writes the number, the name if the customer is
					// in the database, and the owner record, then finishes without any group
					// record.
					if(CustGroup.trim().isEmpty() && !CustNo.trim().isEmpty()) {
						SetCustNumberOnCard(true);
						CardReader.WriteCardData(CustomerCodeRec, CustNo.toCharArray(), false, true);
						CustData = new CustomerDB().GetCustomerByNumber(CustNo.trim());
						if(CustData.DBRecNo > 0) {
							if(!CustData.Name.trim().isEmpty()) {
								SetCustNameOnCard(true);
								CardReader.WriteDoubleCardData(CustNameRec, CustData.Name.trim().toCharArray(), IsProtected);
							}
						}

						// The owner record goes last so it stores the number and name flags set
						// just above.
						CardReader.WriteCardData(CardOwnerCodeRec, GetPGMData().toFormatedString(10).toCharArray(), false, true);
						return 0;
					}
				}
			}
			
			// write the customer group information on the card
			//
			GroupData      = new CustomerGroupDB().GetGroupByName(CustGroup);
			// DBRecNo 0 means no group of that name was found; nothing has been written to the
			// card for the group yet.
			if(GroupData.DBRecNo == 0) {
				return ErrorNo.ERR_CUSTGROUP_NOT_EXIST;
			}
		}
		
		// Each case sets its flag in the PGM state and writes one record. A type without a case
		// writes nothing here, and the code goes on to the number and owner record.
		switch(GroupData.TYPE.GetInt()) {
			case 0:		// account
				SetCustomerAccount(true);
					
				// With group ID 7, the field at position 14 holds 7; the reader later extracts it
				// with GetDigitData(14, 3) to find the group again.
				Value.SetDigitData(14, 3, GroupData.ID);
				
				// Any reader error ends creation before the owner record is rewritten, so the flag
				// just set is not stored on the card.
				int ret = CardReader.WriteCardData(AccountRec, Value.toFormatedString(20).toCharArray(), IsProtected, true);
				if(ret != 0) {
					return CreateErrorMsg(ret);
				}
				break;
				
			case 1:		// discount
				SetCustomerDiscount(true);
				
				Value.SetDigitData(14, 3, GroupData.ID);
				
				ret = CardReader.WriteCardData(DiscountRec, Value.toFormatedString(20).toCharArray(), IsProtected, true);
				if(ret != 0) {
					return CreateErrorMsg(ret);
				}
				break;
				
			case 2:		// points
				SetCustomerPoints(true);
				
				Value.SetDigitData(14, 3, GroupData.ID);
				
				// The points value goes into PointsValueRec, which is the record GetAllCardInfo
				// reads back for points.
				ret = CardReader.WriteCardData(PointsValueRec, Value.toFormatedString(20).toCharArray(), IsProtected, true);
				if(ret != 0) {
					return CreateErrorMsg(ret);
				}
				break;
				
			case 3:		// price shift
				SetCustomerPrcSft(true);
							
				Value.SetDigitData(14, 3, GroupData.ID);
				
				ret = CardReader.WriteCardData(PriceSftRec, Value.toFormatedString(20).toCharArray(), IsProtected, true);
				if(ret != 0) {
					return CreateErrorMsg(ret);
				}
				break;
				
			case 4:		// prepaid
				SetCustomerPrePaid(true);
				
				Value.SetDigitData(14, 3, GroupData.ID);
				
				ret = CardReader.WriteCardData(PrePaidValueRec, Value.toFormatedString(20).toCharArray(), IsProtected, true);
				if(ret != 0) {
					return CreateErrorMsg(ret);
				}
				break;
				
			case 5:		// bonus card
				// A bonus card also sets the prepaid flag, so a later read without a group name
				// reads both the prepaid and bonus records.
				SetCustomerBonusCard(true);
				SetCustomerPrePaid(true);
				
				Value.SetDigitData(14, 3, GroupData.ID);
				
				ret = CardReader.WriteCardData(BonusValueRec, Value.toFormatedString(20).toCharArray(), IsProtected, true);
				if(ret != 0) {
					return CreateErrorMsg(ret);
				}
				break;
				
			case 6:		// check number assignment
				SetCheckNoAssignment(true);
				
				Value.SetDigitData(14, 3, GroupData.ID);
				
				ret = CardReader.WriteCardData(CheckNumberRec, Value.toFormatedString(20).toCharArray(), IsProtected, true);
				if(ret != 0) {
					return CreateErrorMsg(ret);
				}
				
				// Prevents the check number source from being written as customer number below.
				CustNo = null;
				break;
		}
		
		// Write the customer number on the card
		//
		if(CustNo != null) {
			// The name is written only when the number is found in the customer database.
			SetCustNumberOnCard(true);
			
			int WriteRet = CardReader.WriteCardData(CustomerCodeRec, CustNo.toCharArray(), false, true);
			if(WriteRet != 0) {
				return CreateErrorMsg(WriteRet);
			}
			
			CustData = new CustomerDB().GetCustomerByNumber(CustNo.trim());
			if(CustData.DBRecNo > 0) {
				SetCustNameOnCard(true);
				CardReader.WriteDoubleCardData(CustNameRec, CustData.Name.trim().toCharArray(), IsProtected);
			}
		}
		
		// write the CustomerPGM
		//
		int PGMRet = CardReader.WriteCardData(CardOwnerCodeRec, GetPGMData().toFormatedString(10).toCharArray(), false, true);
		// If this write fails, the records above stay on the card, but the flags that point to
		// them are not saved.
		if(PGMRet != 0) {
			return CreateErrorMsg(PGMRet);
		}
		
		return 0;
	}
	
	// ---------------------------------------------------------------------------------
	//
	private void DecryptCustCard() {
		// Reads each flagged record without protection and writes it back in protected mode, except
		// the customer number, which stays unprotected as text and is not rewritten. An
		// old check number flag is turned into the current one first, and the PGM is written
		// straight away.
		ElatecReader.CardResponce CustCard = new ElatecReader.CardResponce();
		
		// One EBCD is reused for every record rewritten below.
		EBCD Value                      = new EBCD();
		
		// Each record is read with protection off and written back with protection on, in the
		// 20-digit format.
		if(IsCustomerAccount()) {
			CustCard = CardReader.ReadCardData(AccountRec, false, true);
			Value.fromFormatedString(CustCard.Answer.toCharArray());
			CardReader.WriteCardData(AccountRec, Value.toFormatedString(20).toCharArray(), true, true);
		}
		
		if(IsCustomerDiscount()) {
			CustCard = CardReader.ReadCardData(DiscountRec, false, true);
			Value.fromFormatedString(CustCard.Answer.toCharArray());
			CardReader.WriteCardData(DiscountRec, Value.toFormatedString(20).toCharArray(), true, true);
		}
		
		if(IsCustomerPoints()) {
			CustCard = CardReader.ReadCardData(PointsValueRec, false, true);
			Value.fromFormatedString(CustCard.Answer.toCharArray());
			CardReader.WriteCardData(PointsValueRec, Value.toFormatedString(20).toCharArray(), true, true);
		}
		
		if(IsCustomerPrePaid()) {
			CustCard = CardReader.ReadCardData(PrePaidValueRec, false, true);
			Value.fromFormatedString(CustCard.Answer.toCharArray());
			CardReader.WriteCardData(PrePaidValueRec, Value.toFormatedString(20).toCharArray(), true, true);
		}
		
		if(IsCustomerBonusCard()) {
			CustCard = CardReader.ReadCardData(BonusValueRec, false, true);
			Value.fromFormatedString(CustCard.Answer.toCharArray());
			CardReader.WriteCardData(BonusValueRec, Value.toFormatedString(20).toCharArray(), true, true);
		}
		
		if(IsCheckNoAssignment() || IsOldCheckNoAssignment()) {
			
			if(IsOldCheckNoAssignment()) {
				SetCheckNoAssignment(true);
				ResetOldCheckNoAssignment();
				CardReader.WriteCardData(CardOwnerCodeRec, GetPGMData().toFormatedString(10).toCharArray(), false, true);
			}
			
			CustCard = CardReader.ReadCardData(CheckNumberRec, false, true);
			Value.fromFormatedString(CustCard.Answer.toCharArray());
			CardReader.WriteCardData(CheckNumberRec, Value.toFormatedString(20).toCharArray(), true, true);
		}
		
		// Write the customer name on the card
		//
		if(IsCustNameOnCard()) {
			// The two halves are joined and trimmed before the name is rewritten as one protected
			// value.
			CustCard = CardReader.ReadDoubleCardData(CustNameRec, false, true);
			CardReader.WriteDoubleCardData(CustNameRec, (CustCard.Answer+CustCard.Answer2).trim().toCharArray(), true);
		}
	}

	// ---------------------------------------------------------------------------------
	// Nur noch nicht gesicherte Karten werden verschlüsselt. Andere Karten
	// werden zum eigentlichen Einlesen einfach direkt genommen
	//
	public CardInfo GetAllCardInfo(String CustomerNo, String CustGroup, boolean IsCustRequest) {
		ElatecReader.CardResponce CustCard = new ElatecReader.CardResponce();
		CardInfo CardContent       = new CardInfo();
		
		// A reader error here only sets the status; the returned CardInfo then carries no other
		// data.
		CustCard = CardReader.ReadSerialNo(CustCard);
	
		if(CustCard.ErrorCode > 0) {
			CardContent.Status = ErrorNo.ERR_NO_CARD_INSERT;
		} else {
			// Stored as is, for receipts and conversion.
			CardContent.CardSerialNo = CustCard.Answer.trim();
		
			// check if it is a valid customer card
			//
			CustCard = CardReader.ReadCardData(CardOwnerCodeRec, false, true);
			// Status carries the reader's raw error code here, not a mapped ErrorNo value.
			if(CustCard.ErrorCode != 0) {
				CardContent.Status = CustCard.ErrorCode;
				return CardContent;
			}
				
			// Parses the owner record into CardIDPGM; ReadPGM then loads the card ID and flags
			// that all later checks use.
			CardContent.CardIDPGM.fromFormatedString(CustCard.Answer.trim().getBytes());
			ReadPGM(CardContent.CardIDPGM);
			
			// Decides the protection mode for every read below.
			IsProtected = IsCustCardDecrypted();
				
			if(GetCustCardID() != GeneralSysPGM.getInstance().GetCustomerCardID().GetInt()) {
				// Check if the CardID can be read from a Casio Cash card
				//
				if(GeneralSysPGM.getInstance().GetCardCoding() == 2) {
					// When the card coding setting is 2, a card with a foreign ID gets a second
					// chance: record 1 is read in the other format, and digits 1 to 3 are compared
					// with the system ID.
					CustCard = CardReader.ReadCasioCardData(1, true);

					EBCD CasioCardID = new EBCD();
					CasioCardID.fromFormatedString(CustCard.Answer.getBytes());

					if(CasioCardID.GetDigitData(1, 3) == GeneralSysPGM.getInstance().GetCustomerCardID().GetInt()) {
						// A matching old-format card is reported as ERR_CARD_OLDCUSTOMER for
						// customer requests, also recorded in ErrorNo's InternalError; otherwise
						// it is reported as ERR_CARD_OLDCARD.
						if(IsCustRequest) {
							CardContent.Status = ErrorNo.ERR_CARD_OLDCUSTOMER;
							ErrorNo.getInstance().InternalError = ErrorNo.ERR_CARD_OLDCUSTOMER;
						} else {
							CardContent.Status = ErrorNo.ERR_CARD_OLDCARD;
						}
						
						return CardContent;
					} else {
						CardContent.Status = ErrorNo.ERR_CUSTCARD_WRONG_ID;
						
						return CardContent;
					}
				} else {
					CardContent.Status = ErrorNo.ERR_CUSTCARD_WRONG_ID;
					
					return CardContent;
				}
			}
				
			// An unprotected card is protected now
			//
			if(!IsProtected) {
				// The records are rewritten while still readable unprotected; only after that are
				// the decrypted flag and owner record saved, so the reads below use protected
				// mode.
				DecryptCustCard();
				
				SetCustCardDecrypted(true);

				// Write the ProtectedTag
				//
				CardReader.WriteCardData(CardOwnerCodeRec, GetPGMData().toFormatedString(10).toCharArray(), false, true);

				IsProtected = true;
			}
	    	
	    	// read the customer number from the card
			//
	    	if(IsCustNumberOnCard()) {
	    		// The number is read with the same arguments as at creation, without the
	    		// protection mode.
	    		CustCard = CardReader.ReadCardData(CustomerCodeRec, false, false);
				if(CustCard.ErrorCode != 0) {
					CardContent.Status = CustCard.ErrorCode;
					return CardContent;
				}
				
				CardContent.CustomerNo = CustCard.Answer.trim();
	    	}
	    	
	    	// In case no customer number is transferred 
	    	//
	    	if(CustomerNo == null) CustomerNo = new String();
	    	// A value starting with "----" counts as no value, for example "---- none" becomes
	    	// empty.
	    	if(CustomerNo.trim().startsWith("----")) CustomerNo = new String();
	    	
			// A requested number must equal the card's number ignoring case. If the card has no
			// number flag, CardContent.CustomerNo stays empty, so any non-empty request fails with
			// ERR_CUSTCARD_USED.
			if(!CustomerNo.trim().isEmpty() &&
			   CustomerNo.trim().compareToIgnoreCase(CardContent.CustomerNo) != 0) {
					CardContent.Status = ErrorNo.ERR_CUSTCARD_USED;
					return CardContent;
			}
				
			// In case no customer group is transferred 
			//
			if(CustGroup == null) CustGroup = new String();
			// The same "----" rule applies to the group name.
			if(CustGroup.trim().startsWith("----")) CustGroup = new String();
				
			// With a group given, only that group's record is read, chosen by the group's type;
			// type 6 has no case here and reads nothing.
			if(!CustGroup.trim().isEmpty()) {
				CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByName(CustGroup.trim());
	    		EBCD CustGroupNo                       = new EBCD();
					
				switch(GroupData.TYPE.GetInt()) {
					case 0:		// account
						CustCard = CardReader.ReadCardData(AccountRec, IsProtected, true);
						if(CustCard.ErrorCode != 0) {
							CardContent.Status = CustCard.ErrorCode;
							return CardContent;
						}
						
						CardContent.AccountGroup = CustCard.Answer.trim();
						break;
							
					case 1:		// discount
						CustCard = CardReader.ReadCardData(DiscountRec, IsProtected, true);
						if(CustCard.ErrorCode != 0) {
							CardContent.Status = CustCard.ErrorCode;
							return CardContent;
						}
						
						CardContent.DiscountGroup = CustCard.Answer.trim();
						break;	
							
					case 2:		// points
						CustCard = CardReader.ReadCardData(PointsValueRec, IsProtected, true);
						if(CustCard.ErrorCode != 0) {
							CardContent.Status = CustCard.ErrorCode;
							return CardContent;
						}
						
						CustGroupNo.fromFormatedString(CustCard.Answer.toCharArray());
						// The group ID is taken from the field at position 14 and width 3, which
						// creation filled.
						int GroupNo = CustGroupNo.GetDigitData(14, 3);
						
						LogCat.LogCust("Points Info " + CustGroupNo.toFormatedZeroString(20) + " "+ GroupNo);
						
						// The value is accepted when the stored ID matches the group or is 0. For
						// example, stored ID 3 against group 3 passes, and the field is then
						// zeroed so PointsValue holds only the amount.
						if(GroupData.ID == GroupNo || GroupNo == 0) {
							CardContent.PointsGroup = GroupData.Name;
		
							CustGroupNo.SetDigitData(14, 3, 0);
							CardContent.PointsValue.SetEBCD(CustGroupNo);
						}
							
						break;
						
					case 3:		// price shift
						CustCard = CardReader.ReadCardData(PriceSftRec, IsProtected, true);
						if(CustCard.ErrorCode != 0) {
							CardContent.Status = CustCard.ErrorCode;
							return CardContent;
						}
						
						CardContent.PrcSftGroup = CustCard.Answer.trim();
						break;
							
					case 4:		// prepaid
						CustCard = CardReader.ReadCardData(PrePaidValueRec, IsProtected, true);
						if(CustCard.ErrorCode != 0) {
							CardContent.Status = CustCard.ErrorCode;
							return CardContent;
						}
							
						CustGroupNo.fromFormatedString(CustCard.Answer.toCharArray());
						GroupNo = CustGroupNo.GetDigitData(14, 3);
			
						if(GroupData.ID == GroupNo || GroupNo == 0) {
							CardContent.PrePaidGroup = GroupData.Name;
		
							CustGroupNo.SetDigitData(14, 3, 0);
							CardContent.PrePaidValue.SetEBCD(CustGroupNo);
						}
							 
						break;
						
					case 5:		// bonus card
						CustCard = CardReader.ReadCardData(BonusValueRec, IsProtected, true);
						if(CustCard.ErrorCode != 0) {
							CardContent.Status = CustCard.ErrorCode;
							return CardContent;
						}
							
						CustGroupNo.fromFormatedString(CustCard.Answer.toCharArray());
						GroupNo = CustGroupNo.GetDigitData(14, 3);
							
						if(GroupData.ID == GroupNo || GroupNo == 0) {
							CardContent.BonusGroup = GroupData.Name;
		
							CustGroupNo.SetDigitData(14, 3, 0);
							CardContent.BonusValue.SetEBCD(CustGroupNo);
						}
							
						break;
				}
			} else {
				// Without a group, every record whose flag is set is read; stored group IDs are
				// resolved to names through the database.
				if(IsCustomerAccount()) {
					CustCard = CardReader.ReadCardData(AccountRec, IsProtected, true); 
					if(CustCard.ErrorCode != 0) {
						CardContent.Status = CustCard.ErrorCode;
						return CardContent;
					}
					
					CardContent.AccountGroup = CustCard.Answer.trim();
				}
					
				if(IsCustomerDiscount()) {
					CustCard = CardReader.ReadCardData(DiscountRec, IsProtected, true); 
					if(CustCard.ErrorCode != 0) {
						CardContent.Status = CustCard.ErrorCode;
						return CardContent;
					}
					
					CardContent.DiscountGroup = CustCard.Answer.trim();
				}

				if(IsCustomerPoints()) {
					CustCard = CardReader.ReadCardData(PointsValueRec, IsProtected, true); 
					if(CustCard.ErrorCode != 0) {
						CardContent.Status = CustCard.ErrorCode;
						return CardContent;
					}
					
					EBCD CustGroupNo = new EBCD();
					
					CustGroupNo.fromFormatedString(CustCard.Answer.toCharArray());
					int GroupNo = CustGroupNo.GetDigitData(14, 3);
					
					LogCat.LogCust("Points Info " + CustGroupNo.toFormatedZeroString(20) + " "+ GroupNo);
					
					// An ID with no database group (DBRecNo 0) leaves PointsGroup and PointsValue
					// empty, although the read itself succeeded.
					CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByID(GroupNo);
					if(GroupData.DBRecNo > 0) {
						CardContent.PointsGroup = GroupData.Name;

						CustGroupNo.SetDigitData(14, 3, 0);
						CardContent.PointsValue.SetEBCD(CustGroupNo);
					}
				}
				
				if(IsCustomerPrcSft()) {
					CustCard = CardReader.ReadCardData(PriceSftRec, IsProtected, true); 
					if(CustCard.ErrorCode != 0) {
						CardContent.Status = CustCard.ErrorCode;
						return CardContent;
					}
					
					CardContent.PrcSftGroup = CustCard.Answer.trim();
				}
				
				if(IsCustomerPrePaid()) {
					CustCard = CardReader.ReadCardData(PrePaidValueRec, IsProtected, true); 
					if(CustCard.ErrorCode != 0) {
						CardContent.Status = CustCard.ErrorCode;
						return CardContent;
					}
					
					EBCD CustGroupNo = new EBCD();
					
					CustGroupNo.fromFormatedString(CustCard.Answer.toCharArray());
					int GroupNo = CustGroupNo.GetDigitData(14, 3);

					LogCat.LogCust("PrePaid Info " + CustGroupNo.toFormatedZeroString(20) + " "+ GroupNo);
					
					CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByID(GroupNo);
					if(GroupData.DBRecNo > 0) {
						CardContent.PrePaidGroup = GroupData.Name;

						CustGroupNo.SetDigitData(14, 3, 0);
						CardContent.PrePaidValue.SetEBCD(CustGroupNo);
					}
				}
				
				if(IsCustomerBonusCard()) {
					CustCard = CardReader.ReadCardData(BonusValueRec, IsProtected, true); 
					if(CustCard.ErrorCode != 0) {
						CardContent.Status = CustCard.ErrorCode;
						return CardContent;
					}
					
					EBCD CustGroupNo = new EBCD();
					
					CustGroupNo.fromFormatedString(CustCard.Answer.toCharArray());
					int GroupNo = CustGroupNo.GetDigitData(14, 3);
	
					LogCat.LogCust("Bonus Info " + CustGroupNo.toFormatedZeroString(20) + " "+ GroupNo);
					
					CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByID(GroupNo);
					if(GroupData.DBRecNo > 0) {
						CardContent.BonusGroup = GroupData.Name;

						CustGroupNo.SetDigitData(14, 3, 0);
						CardContent.BonusValue.SetEBCD(CustGroupNo);
					}
		        }
				
				if(IsCheckNoAssignment()) {
		    		CustCard = CardReader.ReadCardData(CheckNumberRec, IsProtected, true); 
					if(CustCard.ErrorCode != 0) {
						CardContent.Status = CustCard.ErrorCode;
						return CardContent;
					}
					
					EBCD CustGroupNo = new EBCD();
					
					CustGroupNo.fromFormatedString(CustCard.Answer.toCharArray());
					
					// The group field is zeroed so CheckNo holds only the assigned number.
					CustGroupNo.SetDigitData(14, 3, 0);
					CardContent.CheckNo.SetEBCD(CustGroupNo);
		    	}
			}
	    	
			// read the customer name from the card
			//
			if(IsCustNameOnCard()) {
				CustCard = CardReader.ReadDoubleCardData(CustNameRec, IsProtected, true); 
				if(CustCard.ErrorCode != 0) {
					CardContent.Status = CustCard.ErrorCode;
					return CardContent;
				}
					
				// The halves are joined without trimming, unlike in DecryptCustCard.
				CardContent.CustName = CustCard.Answer+CustCard.Answer2;
			}
		}
    	
		return CardContent;
	}
	
	// ---------------------------------------------------------------------------------
	//
	public boolean IsCardInsert() {
		ElatecReader.CardResponce SerialNo = new ElatecReader.CardResponce();
		
		SerialNo = CardReader.ReadSerialNo(SerialNo);
		
		// 2: no card found
		if(SerialNo.ErrorCode != 2) {
			// Any code other than 2, including reader errors, counts as a card present.
			return true;
		}
		
		return false;
	}
	
	// ---------------------------------------------------------------------------------
	//
	public int CreateCustomerCard(String CustNo, String CustGroup) {
		StartCreateCustomer CreateCustCard = new StartCreateCustomer();
		// The task runs in the background. Its result appears only as an error box; the 0 returned
		// below does not mean the card was created.
		CreateCustCard.execute(CustNo, CustGroup);
		
		return 0;
	}
	
	// ---------------------------------------------------------------------------------
	//
	public int CreateDirectCustomerCard(String CustNo, String CustGroup) {
		// Runs on the caller's thread and returns the result of the creation.
		return StartCreateCustomer(CustNo, CustGroup);
	}
	
	// ---------------------------------------------------------------------------------
	//
	public int WriteValue2CustCard(int Type, int ID, EBCD Value) {
		// Types other than 2, 4 and 5 leave RecNo at 0.
		int RecNo              = 0;
		CustGroupPGM GroupType = new CustGroupPGM();
		
		// points
		if(Type == 2) {
			RecNo = PointsValueRec;
		}
		
		// prepaid
		if(Type == 4) {
			RecNo = PrePaidValueRec;
		}
		
		// bonus card
		if(Type == 5) {
			RecNo = BonusValueRec;
		}
		
		// Puts the group ID into the field at position 14; for type 4 and ID 3, this writes to
		// PrePaidValueRec with 3 in that field.
		Value.SetDigitData(14, 3, ID);
		
		// Written as 16 formatted digits, in the current protection mode.
		int ret = CardReader.WriteCardData(RecNo, Value.toFormatedString(16).toCharArray(), IsProtected, true);
		if(ret != 0) {
			return CreateErrorMsg(ret);
		}
		
		return ret;
	}
	
	// ---------------------------------------------------------------------------------
	//
	public boolean RemoveCard() {
		boolean Removed = false;
		ElatecReader.CardResponce SerialNo = new ElatecReader.CardResponce();
		
		// Blocks until the reader reports code 2, closing the port between attempts; it then
		// returns true.
		while(!Removed) {
			SerialNo = CardReader.ReadSerialNo(SerialNo);
			
			// 2: no card found
			if(SerialNo.ErrorCode == 2) {
				return true;
			} else {
				CardReader.ClosePort(); // close the port before the next attempt
			}
		}
		
		return false;
	}
	
	// ---------------------------------------------------------------------------------
	//
	public int ClearCustomerCard() {
		// Presence is checked first, so a missing card gives ERR_NO_CARD_INSERT without calling
		// the reader's clear.
		if(!IsCardInsert()) {
			return ErrorNo.ERR_NO_CARD_INSERT;
		} 
		
		CardReader.ClearCustomerCard();
		
		return 0;
	}
	
	// ---------------------------------------------------------------------------------
	// map the reader error to an error number
	//
	private int CreateErrorMsg(int CardError) {
		int ErrNo = 0;
		
		// Reader codes 11 and 332 both map to ERR_CARD_READ_ERROR; any code not listed here maps
		// to 0.
		switch(CardError) {
			case 2:
				ErrNo = ErrorNo.ERR_NO_CARD_INSERT;
				break;
				
			case 3:
				ErrNo = ErrorNo.ERR_NONE_CARDREADER;
				break;
			
			case 11:
				ErrNo = ErrorNo.ERR_CARD_READ_ERROR;
				break;	
			
			case 12:
				ErrNo = ErrorNo.ERR_CARD_WRITE_ERROR;
				break;	
			
			case 4:
				ErrNo = ErrorNo.ERR_CARD_ACCESS;
				break;	
				
			case 332:
				ErrNo = ErrorNo.ERR_CARD_READ_ERROR;
				break;							
		}
		
		return ErrNo;
	}

	// ---------------------------------------------------------------------------------
	//
	public int Change2KlaRCashCard(boolean onlyInfo) {
		CardInfo CustInfo                       = new CardInfo();
		ElatecReader.CardResponce CustCard     = new ElatecReader.CardResponce();

		// Record 12 of the other format holds the amount in its first 8 positions and the points
		// in the next 8, both decoded by ConvFromDblAscii.
		CustCard = CardReader.ReadCasioCardData(12, true);
		
		CustGroupPGM GroupType = new CustGroupPGM();
		EBCD Amount			  = new EBCD();
		EBCD Points		 	  = new EBCD();
		
		if(CustCard.ErrorCode != 0) {
			return ErrorNo.ERR_CUSTCARD_WRONG_ID;
		}
		
		Amount.SetInt(new Library().ConvFromDblAscii(CustCard.Answer.getBytes(), 0, 8));
		Points.SetInt(new Library().ConvFromDblAscii(CustCard.Answer.getBytes(), 8, 8));
		
		LogCat.LogDebug("CardInfo: " + Amount.toFormatedString(8) + " " + Points.toFormatedString(8));
		
		if(onlyInfo) {
			// Info mode only prints a receipt with status -1, the amount and the serial number,
			// and leaves the card unchanged.
			CardReader.ReadSerialNo(CustCard);
			Receipt.getInstance().PrintCardConvertReceipt(-1, Amount, CustCard.Answer);
			
			return 0;
		}
		
		CustomerGroupDB db = new CustomerGroupDB();
		// 4: prepaid group
		CustomerGroupDB.CustGroupData GroupData = db.GetGroupByType(4);
		if(GroupData.DBRecNo > 0) {
			// The card is cleared before a new prepaid card is created on it without a customer
			// number.
			ClearCustomerCard();
			
			CustInfo.Status = new CustomerCard().CreateDirektCustomerCard(null, GroupData.Name.trim());
			
			if(CustInfo.Status == 0) {
				// Reading back checks the new card and fills CardSerialNo for the receipt.
				CustInfo = GetAllCardInfo(null, "", false);
			}

			if(CustInfo.Status == 0) {
				EBCD NewAMT = new EBCD(Amount);
				// Writes the old amount into the prepaid record under the group's ID.
				CustInfo.Status = new CustomerCard().WriteValue2CustCard(GroupData.TYPE.GetInt(), GroupData.ID, NewAMT);
			}
			
			// Any failing step is reported as ERR_CONVERSION_FAILED; the receipt below is printed
			// in every case.
			if(CustInfo.Status != 0) {
				CustInfo.Status = ErrorNo.ERR_CONVERSION_FAILED;
			}
			
			Receipt.getInstance().PrintCardConvertReceipt(CustInfo.Status, Amount, CustInfo.CardSerialNo);
		} else {
			CustInfo.Status = ErrorNo.ERR_CUSTCARD_WRONG_ID;
		}
		
		// Removes any guidance box left from the card steps.
		Guidance.getInstance().ClearGuidanceMSGBox();
		
		return CustInfo.Status;
	}

	// ---------------------------------------------------------------------------------
	//
	public static class CardInfo {
		/**
		 * 0 means the card was read without error; otherwise it holds an ErrorNo value or a raw
		 * reader code.
		 */
		public int Status                     = 0;
		public String CardSerialNo            = new String();
		public EBCD CardIDPGM                 = new EBCD();
		
		public EBCD CardSetting               = new EBCD();
		
		public String CustomerNo              = new String();
		public String AccountGroup            = new String();
		public String DiscountGroup           = new String();
		public String PointsGroup             = new String();     // Customer Group Name for Points
		/**
		 * Amount with the group field zeroed.
		 */
		public EBCD PointsValue               = new EBCD();       // Points actually stored on the card
		public String PrcSftGroup             = new String();     // Price shift group
		public int PrcSftLevel                = 0;
		public String PrePaidGroup            = new String();	  // Prepaid customer group name
		public EBCD PrePaidValue              = new EBCD();	      // PrePaid actually stored on the card
		public EBCD MaxPrePaidValue           = new EBCD();
		public String BonusGroup              = new String();
		public EBCD BonusValue                = new EBCD();
		public String CustName                = new String();
		public EBCD CheckNo                   = new EBCD();
		
		public boolean MustRemove             = false;
		
		// ---------------------------------------------------------------------
		//
		public void Copy(CardInfo SrcInfo) {
			// Strings are assigned directly. EBCD fields are filled through SetEBCD on this
			// object's own instances, not by taking the source's references.
			Status    = SrcInfo.Status;
			
			CardSerialNo  = SrcInfo.CardSerialNo;
			CardIDPGM.SetEBCD(SrcInfo.CardIDPGM);
			
			CustomerNo    = SrcInfo.CustomerNo;
			AccountGroup  = SrcInfo.AccountGroup;
			DiscountGroup = SrcInfo.DiscountGroup;
			PointsGroup   = SrcInfo.PointsGroup;
			PointsValue.SetEBCD(SrcInfo.PointsValue);
			PrcSftGroup   = SrcInfo.PrcSftGroup;
			PrePaidGroup  = SrcInfo.PrePaidGroup;
			PrePaidValue.SetEBCD(SrcInfo.PrePaidValue);
			MaxPrePaidValue.SetEBCD(SrcInfo.MaxPrePaidValue);
			BonusGroup    = SrcInfo.BonusGroup;
			BonusValue.SetEBCD(SrcInfo.BonusValue);
			CustName      = SrcInfo.CustName;
			
			CardSetting.SetEBCD(SrcInfo.CardSetting);
			
			PrcSftLevel   = SrcInfo.PrcSftLevel;
			
			CheckNo.SetEBCD(SrcInfo.CheckNo);
			
			MustRemove    = SrcInfo.MustRemove;
		}
		
		
	}
	
}
