/*
 * Handles the customer key of the register. A customer is chosen from a fixed number linked to the
 * key, from a transfer record, from the keypad entry or from a list, and is then booked by
 * simulating a check key press that writes the customer number and name into the current index.
 * Other key programs start background card tasks that read a card's balance or write an entered
 * number to a card, or they switch the register to a card-wait table and start a group update.
 * Card points and bonus detail lines are formatted for display, receipt and journal, and their
 * entry is turned into a free quantity for the calculation files. Both card tasks set
 * MainActivity.DontReact while the card is in use, and the balance task keeps the card it read in
 * the CustCard field for the info window.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.AsyncTask;
import android.os.Message;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.customer.CustomerCard;
import de.gartemex.android.cashreg.customer.CustomerElatecCard;
import de.gartemex.android.cashreg.customer.CustomerGroupUpdate;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.InfoWindow;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.key.pgm.CustomerKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.CustCardWaitTable;
import de.gartemex.android.cashreg.main.reg.table.InquiryTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.payment.SixPayment;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class CustomerNoKey extends CustomerKeyPGM implements FuncKey{
	
	/**
	 * Static, so the value taken from the last show-customer press can be read by any instance and
	 * by other code.
	 */
	public static boolean ShowNewBalance = false;
	
	/**
	 * Starts as an empty CardInfo, so the info window never reads null before a balance task has
	 * run. GetCustomerNewBalance replaces it on its background thread, and the UI-thread progress
	 * handler reads it.
	 */
	CustomerElatecCard.CardInfo CustCard = new CustomerElatecCard.CardInfo();
	
	/**
	 * The code is not stored. ExecuteKey chooses what to do from the pressed key itself.
	 */
	public void SetFuncCode(int FuncCode) {
		
	}

	/**
	 * Checks the cases in a fixed order: a fixed customer number in the PGM link, then the
	 * transfer key, then a linked function area, then the key program options. It returns 0 when
	 * the customer was booked or a background task was started, and an error code otherwise.
	 */
	public int ExecuteKey(KeyButton ClickedKey) {
		if (MainActivity.IsKlaRCashLiteApp)
			return 851;  // Funktion in KlaRCash Lite nicht m√∂glich.
		
		CustomerDB.CustomerData CustData;

		// A PGM link that is not blank and does not start with "---" is read as a fixed customer
		// number. The lookup result is passed on without checking DBRecNo.
		if (!ClickedKey.GetPGMLinkString().trim().isEmpty() && !ClickedKey.GetPGMLinkString().startsWith("---")){
			EBCD CustNo = new EBCD();
			CustNo.fromFormatedString(ClickedKey.GetPGMLinkString().trim().getBytes());
			
			CustomerDB CustDB = new CustomerDB();
			CustData = CustDB.GetCustomerByNumber(ClickedKey.GetPGMLinkString().trim());
			return ExecuteCheckKey(CustNo, CustData);
		}
		else{
			// The transfer key carries the customer number in its record number and the name in
			// its link string, so no database lookup happens here. A number that parses to zero is
			// rejected.
			if (ClickedKey.GetFunctionCode() == FuncCode.FC_CUSTTRANSFER){
				
				EBCD CustNo = new EBCD();
				CustData = new CustomerDB.CustomerData();

				CustData.CustNumber = ClickedKey.GetFuncRecordNo();
				CustData.Name = ClickedKey.GetLinkString();
				CustNo.fromFormatedString(ClickedKey.GetFuncRecordNo().getBytes());
				if (!CustNo.IsZero())
					return ExecuteCheckKey(CustNo, CustData);
				else
					return ErrorNo.ERR_WRONGKEY;
			}
			else{
				// Only a -1 result, meaning a sub-function area was opened for the linked group,
				// stops the key here. The program is then never read.
				int ID = CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo());
				
				if (ID == -1)
					return -1;
				else{
					// Must come before the Is... queries below, because they test the program that
					// was just loaded.
					ReadPGM(ClickedKey.GetFuncPGM());
					
					if (MainActivity.HasCustomerLicence){
						if (IsShowCustomer()){
							if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGBUSY)
								return 6;
							else{
								ShowNewBalance = IsShowNewBalance();
								// With no entry the customer list opens. Otherwise the entry,
								// formatted to 12 places, is looked up. A hit is booked, the
								// keypad is cleared and 0 is returned. A miss falls back to the
								// list.
								if (MainActivity.KeyPad.GetEntry().IsZero()){
									FileListDisplay FileDisp = new FileListDisplay();
									FileDisp.CreateCustomerListDisp(true, IsShowNewBalance(), null);	
								}
								else{
									CustomerDB CustDB = new CustomerDB();
									CustData = CustDB.GetCustomerByNumber(MainActivity.KeyPad.GetEntry().toFormatedString(12));
									if (CustData.DBRecNo != 0){
										ExecuteCheckKey(MainActivity.KeyPad.GetEntry(), CustData);
										MainActivity.KeyPad.ClearTenkeyData(true);
										return 0;
									}
									else{
										FileListDisplay FileDisp = new FileListDisplay();
										FileDisp.CreateCustomerListDisp(true, IsShowNewBalance(), null);	
									}
								}
								
								// Both list paths end here, so the caller gets ERR_CUSTOMERSELECT
								// while the list waits for a choice.
								return ErrorNo.ERR_CUSTOMERSELECT;
							}
						}
						else {
							if (IsShowNewBalance()){
								try {
									// Passes a null first argument and the PGM link. An exception
									// raised while starting the task is only printed, and the
									// method still returns 0.
									new GetCustomerNewBalance().execute(new String[]{null, ClickedKey.GetPGMLinkString()});
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
							else{
								if (IsCheckNoAssignment()){
									// Without DevDefine.IsCheckAssignment nothing happens and 0 is
									// returned. A zero entry is refused before any card task
									// starts.
									if (DevDefine.IsCheckAssignment){
										EBCD Entry = new EBCD(MainActivity.KeyPad.GetEntry());
										if (Entry.IsZero())
											return ErrorNo.ERR_ENTRY_ZERO;
										else
											new SetCheckNoAssignment().execute(Entry);
									}
									
								}
								else{
									// EFT protocol 2: gift card is handled by the SIX payment
									if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2){
										SixPayment.getInstance().ShowGiftCard();
										return 0;
									}
									
									// Saves the current table so that the card-wait table knows
									// where to return. It then forces that table and stores the
									// key for the inquiry table before the update starts with the
									// key's record number and PGM link.
									CustCardWaitTable.LastTable = RegTable.getInstance().GetCurrentRegTbl();
									RegTable.ForceSetNextRegStatus(RegTable.CUSTCARDWAITTABLE);
									InquiryTable.InquiryKey = ClickedKey;
									new CustomerGroupUpdate().execute(new String[]{ClickedKey.GetFuncRecordNo(), ClickedKey.GetPGMLinkString()});
								}
							}
						}
					}
					else
						return 128;	
				}
			}	
		}

		return 0;
	}
	
	/**
	 * Books a scanned customer code. Codes without a database record (DBRecNo 0 or less) are
	 * rejected before any state changes. The register status then decides between booking the
	 * customer, running the account key, and storing a scanned invoice.
	 */
	public int ExecuteScanCustomer(String CustCode) {
		
		CustomerDB CustDB = new CustomerDB();
		CustomerDB.CustomerData CustData = CustDB.GetCustomerByNumber(CustCode);
		
		if (CustData.DBRecNo <= 0)
			return ErrorNo.ERR_WRONGKEY;
		
		EBCD CustNo = new EBCD();
		CustNo.fromFormatedString(CustCode.getBytes());

		if (RegMode.GetRegStatus() == RegMode.REGSTART){
			// Waiting for the customer: book via the customer account key
			if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTTBLTRANSTBL){
				KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
				FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
				FunctionDB.FuncPGMData FuncData = FuncDB.GetFunctionKey(FuncCode.FC_ACCOUNT, "1");
				
				if (FuncData.DBRecNo == 0)
					return ErrorNo.ERR_WRONGKEY;
				else{
					ClickedKey.SetKeyString(FuncData.ItemText);
					ClickedKey.SetFunctionCode(FuncCode.FC_ACCOUNT);
					ClickedKey.SetFuncPGM(FuncData.ItemPGM);
					
					MainActivity.KeyPad.SetTenkey(CustNo, false);
					
					CustAccountKey AccountKey = new CustAccountKey();
					return AccountKey.ExecuteKey(ClickedKey);
				}
			}
			else
				return ExecuteCheckKey(CustNo, CustData);
		}
		else{
	        // Outside REGSTART the scanned number is handed to the table transfer key as an
	        // invoice.
	        CustTblTrsKey CustTrsKey = new CustTblTrsKey();
	    	return CustTrsKey.StoreScanInvoice(CustNo, true);
		}
	}
	
	/**
	 * Books a customer by putting the number on the keypad and replaying a check key through
	 * KeyClick, logging it and clearing the mobile keypad. The current index is fetched only after
	 * the click, so the number and name go into the index that is current once the check key has
	 * run. It always returns 0, whatever the click did.
	 */
	public int ExecuteCheckKey(EBCD CheckNo, CustomerDB.CustomerData CustData){
		KeyClick PressedKey;
		KeyButton CheckButton;
		
		MainActivity.KeyPad.SetTenkey(CheckNo, false);
		
		PressedKey = new KeyClick();
		CheckButton = new KeyButton(MainActivity.getMainContext());
		CheckButton.SetFunctionCode(FuncCode.FC_CHECK);
		PressedKey.ManualClick(CheckButton);
		CheckButton.setId(ScreenID.GetScreenID(ScreenID.DisplayViewID));
		MainActivity.KeyLog.StoreKeyDtl(CheckButton, 10);
		MainActivity.KeyPad.ClearMobileKeypad();

		EIndexReg Index = CurrentReg.getInstance().GetCurrentIndex();
		Index.CustNumber = CustData.CustNumber;
		Index.CheckName = CustData.Name;
		MainActivity.MainDisp.DisplayHeadArea(Index.CheckName.trim());
	 	TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_CHECK);
		
		return 0;
	}

	public void ExecuteCheckAssignment() {
		EBCD Entry = new EBCD(MainActivity.KeyPad.GetEntry());
		new SetCheckNoAssignment().execute(Entry);
	}
	
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context){
		return null;
	}
	
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
		
		RegView DTLView = new RegView(MainActivity.getMainContext(), true);
		OutString WriteString = new OutString();
		CustGroupPGM KeyPGM = new CustGroupPGM();
		
		// The detail is copied into the view's own item, so the view does not share the caller's
		// object.
		DtlData.CopyDetail(DTLView.DetailItem);
		DTLView.IsOldDtl = IsOldDtl;
		
		KeyPGM.ReadPGM(DtlData.PGM);
		
		// Points lines show the new points and the total points only if the program enables each
		// one. Bonus lines always show the name and the total, which is Quantity plus Entry. Any
		// other type shows the item name indented by five spaces.
		if (DtlData.DtlType == DTLTYPE.CUSTCARDPOINTS_TYPE){
			if (KeyPGM.PrintNewPointValue())
				WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry, new SpecialChar().GetAcquiryString(), 0));
			if (KeyPGM.PrintTotalPointValue()){
				EBCD Total = new EBCD(DtlData.Quantity);
				Total.Add(DtlData.Entry);
				WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(Total, new SpecialChar().GetTotalPointsString(), 0));
			}
		}
		else
			if (DtlData.DtlType == DTLTYPE.CUSTCARDBONUS_TYPE){
				WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, false, false, 0, false));
				if (KeyPGM.PrintNewPointValue())
					WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry, new SpecialChar().GetAcquiryString(), 0));
				EBCD Total = new EBCD(DtlData.Quantity);
				Total.Add(DtlData.Entry);
				WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(Total, new SpecialChar().GetTotalPointsString(), 0));
			}
			else
				WriteString.SetString("     " + DtlData.ItemName);
		
		DTLView.SetDispData(WriteString);
		MainActivity.MainDisp.AddMainDisplay(DTLView);
	}

	/**
	 * Orders get no line for this key.
	 */
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		return null;
	}
	
	
	/**
	 * Follows the same layout as WriteDisplay, with a printer-specific PrintFMT. Other detail
	 * types return an empty OutString instead of the indented name.
	 */
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		
		PrintFMT printFmt = new PrintFMT(PrinterType);
		OutString WriteString = new OutString();
		CustGroupPGM KeyPGM = new CustGroupPGM();
		
		KeyPGM.ReadPGM(DtlData.PGM);
		
		if (DtlData.DtlType == DTLTYPE.CUSTCARDPOINTS_TYPE){
			if (KeyPGM.PrintNewPointValue())
				WriteString.SetOutStringBuffer(printFmt.NumberChar(DtlData.Entry, new SpecialChar().GetAcquiryString(), 0));
			if (KeyPGM.PrintTotalPointValue()){
				EBCD Total = new EBCD(DtlData.Quantity);
				Total.Add(DtlData.Entry);
				WriteString.SetOutStringBuffer(printFmt.NumberChar(Total, new SpecialChar().GetTotalPointsString(), 0));
			}
		}
		
		// Not an else branch, but a detail has only one type, so at most one of the two blocks
		// runs.
		if (DtlData.DtlType == DTLTYPE.CUSTCARDBONUS_TYPE){
			WriteString.SetOutStringBuffer(printFmt.Char(DtlData.ItemName, false, false, 0, false));
			if (KeyPGM.PrintNewPointValue())
				WriteString.SetOutStringBuffer(printFmt.NumberChar(DtlData.Entry, new SpecialChar().GetAcquiryString(), 0));
			EBCD Total = new EBCD(DtlData.Quantity);
			Total.Add(DtlData.Entry);
			WriteString.SetOutStringBuffer(printFmt.NumberChar(Total, new SpecialChar().GetTotalPointsString(), 0));
		}
		
		return WriteString;
	}

	/**
	 * The journal prints exactly what the receipt prints.
	 */
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		return WriteReceipt(DtlData, PrinterType);
	}
	
	/**
	 * For both card types, Quantity is overwritten by Entry and then shifted left by four minus
	 * its decimal count. An entry with 0 decimals is shifted 4 places and one with 2 decimals 2
	 * places. The result is then passed to CalFreeQuantity. Other types change nothing.
	 */
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index){
		CalFileContext.CalContext FinContext = CalFileContext.getInstance().GetCopyOfContext();
		 
		LogCat.LogCust("Customer Calc "+ DtlData.ItemName);
		
		if (DtlData.DtlType == DTLTYPE.CUSTCARDPOINTS_TYPE){
			
			DtlData.Quantity.SetEBCD(DtlData.Entry);
			DtlData.Quantity.ShiftLeft(4 - DtlData.Quantity.GetDpCt());
			CalFileData.getInstance().CalFreeQuantity(DtlData, FinContext);
		}
		
		if (DtlData.DtlType == DTLTYPE.CUSTCARDBONUS_TYPE){
			
			DtlData.Quantity.SetEBCD(DtlData.Entry);
			DtlData.Quantity.ShiftLeft(4 - DtlData.Quantity.GetDpCt());
			CalFileData.getInstance().CalFreeQuantity(DtlData, FinContext);
		}
	}
	
	/**
	 * Builds the same text as WriteDisplay without creating a view, and with no fallback line for
	 * other types.
	 */
	public OutString DisplayWrite(EDetailReg DtlData) {
		OutString WriteString = new OutString();
		CustGroupPGM KeyPGM = new CustGroupPGM();
		
		KeyPGM.ReadPGM(DtlData.PGM);
		
		if (DtlData.DtlType == DTLTYPE.CUSTCARDPOINTS_TYPE){
			if (KeyPGM.PrintNewPointValue())
				WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry, new SpecialChar().GetAcquiryString(), 0));
			if (KeyPGM.PrintTotalPointValue()){
				EBCD Total = new EBCD(DtlData.Quantity);
				Total.Add(DtlData.Entry);
				WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(Total, new SpecialChar().GetTotalPointsString(), 0));
			}
		}
		
		if (DtlData.DtlType == DTLTYPE.CUSTCARDBONUS_TYPE){
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, false, false, 0, false));
			if (KeyPGM.PrintNewPointValue())
				WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry, new SpecialChar().GetAcquiryString(), 0));
			EBCD Total = new EBCD(DtlData.Quantity);
			Total.Add(DtlData.Entry);
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(Total, new SpecialChar().GetTotalPointsString(), 0));
		}
		
		return WriteString;
	}
	
	/**
	 * Returns a fresh EBCD instead of null, so callers get an object to work with.
	 */
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		return new EBCD();
	}
	
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
		return null;
	}
	
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail){
		return null;
	}
	
	/**
	 * Lists the key program's settings as print lines: one line for each enabled option, plus one
	 * naming the fixed customer number when the PGM link is not blank.
	 */
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
		
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		
		ReadPGM(FuncData.ItemPGM);
		
		if (IsShowNewBalance()){
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
	    						 PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTKEY_SHOW_OPEN_BALANCE), true), true, MyIndex.IsTrainingClerk));
		}
		
		if (UseCustomerSearch()){
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						 PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTKEY_USE_SEARCHENTRY), true), true, MyIndex.IsTrainingClerk));
		}
		
		if (!FuncData.PGMLink.trim().isEmpty()){
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTKEY_USE_CUSTOMERNO),FuncData.PGMLink.trim()), true, MyIndex.IsTrainingClerk));
		}
		
		return FuncPrintData;
	}
	 
	/**
	 * Returns 0, so the key goes on normally, when there is a keypad entry, when the link is
	 * blank, or when the linked group has no functions. It returns -1 only after opening the
	 * function area for that group.
	 */
	public int CreateFunctionArea(String Link, String KeyName, String RndCode){
		if (!MainActivity.KeyPad.GetEntry().IsZero())
			return 0;
		
		if (Link.trim().length() == 0)
			return 0;
		
		List<FunctionDB.FuncPGMData> Functions = new ArrayList<FunctionDB.FuncPGMData>();
		
		FunctionDB FuncDB = new FunctionDB();
		Functions = FuncDB.GetFunctionByGroup(Link);
		
		if (Functions.isEmpty())
			return 0;
		
		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		
		return -1;
	}
	
	/**
	 * Writes the entered number, as a 12-place string with a fixed label, onto a card on a
	 * background thread. If the write succeeds, it reads the card back, removes it and sends the
	 * content to StartMifareHandler. Progress kind 0 shows a guidance message, where 0 clears it,
	 * and kind 1 shows an error.
	 */
	private class SetCheckNoAssignment extends AsyncTask<EBCD, Object, Void>{

		protected Void doInBackground(EBCD... params) {
			int Status;
			EBCD CheckNo = new EBCD(params[0]);

			MainActivity.DontReact = true;
			
			publishProgress(0, Guidance.REC_CARD_WRITE);
			
			CustomerCard Customer = new CustomerCard();
			Status = Customer.CreateDirektCustomerCard(CheckNo.toString(12), "TISCHNUMMER");
			
			publishProgress(0, 0);
			
			// A non-zero status ends the task after showing the error. The card is then neither
			// read back nor removed.
			if (Status != 0)
				publishProgress(1, Status);
			else{
				publishProgress(0, Guidance.REC_CARD_REMOVE);
				
				CustomerElatecCard.CardInfo CardContent = new CustomerCard().GetAllCardInfo(null, null, true);
				
				new CustomerCard().RemoveCard();
				
				publishProgress(0, 0);

				// The card content travels as the message object to the handler.
				Message msg = new Message();
				msg.obj = CardContent;
				MainActivity.StartMifareHandler.sendMessage(msg);
			}
			
			MainActivity.DontReact = false;
			
			return null;
		}
		
		/**
		 * Runs on the UI thread. values[0] selects the action and values[1] carries the guidance
		 * or error number. Values of 0 or less only clear the message or skip the error.
		 */
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			
			if ((Integer) values[0] == 0){
				Guidance.getInstance().ClearGuidanceMSGBox();
				if ((Integer) values[1] > 0)
					Guidance.getInstance().CreateGuidanceMSGBox((Integer) values[1], MainActivity.getMainContext(), MainActivity.getMainLayout());
			}
			
			if ((Integer) values[0] == 1)
				if ((Integer) values[1] > 0){
					// Uses a new ErrorGuide on the main layout, not the shared
					// MainActivity.ErrorGuide.
					ErrorGuide ErrGuide = new ErrorGuide(MainActivity.getMainContext(), MainActivity.getMainLayout());
					ErrGuide.ClearError();
					ErrGuide.CreateError((Integer) values[1]);
				}
			
			if ((Integer) values[0] == 2)
				InfoWindow.getInstance().CreateCustInfoViewWindow(CustCard);
		}
	}
	
	/**
	 * Reads all card information on a background thread. It shows either the error status or the
	 * customer info window, and then asks for the card to be removed whenever MustRemove is set,
	 * even after an error.
	 */
	private class GetCustomerNewBalance extends AsyncTask<String, Object, Void>{

		protected Void doInBackground(String... params) {
			
			MainActivity.DontReact = true;
			
			publishProgress(0, Guidance.REC_CARD_READ);
			
			CustCard = new CustomerCard().GetAllCardInfo(params[0], params[1], true);
			
			publishProgress(0, 0);
			
			// Kind 2 is published with a single value. The handler's checks for kinds 0 and 1 fail
			// first, so values[1] is never read for it.
			if (CustCard.Status != 0)
				publishProgress(1, CustCard.Status);
			else
				publishProgress(2);
					
			if (CustCard.MustRemove){
				publishProgress(0, Guidance.REC_CARD_REMOVE);
			
				CustomerCard CustomerCard = new CustomerCard();
				CustomerCard.RemoveCard();
			
				publishProgress(0, 0);
			}
			
			MainActivity.DontReact = false;
			
			return null;
		}

		/**
		 * Follows the same kind protocol as the assignment task. Errors go to the shared
		 * MainActivity.ErrorGuide.
		 */
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			
			if ((Integer) values[0] == 0){
				Guidance.getInstance().ClearGuidanceMSGBox();
				if ((Integer) values[1] > 0)
					Guidance.getInstance().CreateGuidanceMSGBox((Integer) values[1], MainActivity.getMainContext(), MainActivity.getMainLayout());
			}
			
			if ((Integer) values[0] == 1)
				if ((Integer) values[1] > 0){
					MainActivity.ErrorGuide.ClearError();
					MainActivity.ErrorGuide.CreateError((Integer) values[1]);
				}
			
			if ((Integer) values[0] == 2)
				InfoWindow.getInstance().CreateCustInfoViewWindow(CustCard);
		}
	}
}
