/*
 * Runs the customer-lookup step of the register and then finishes the pending receipt. Execute
 * handles only the clerk's Dallas-key sign-on. Every other outcome is decided in ExecutePostEntry
 * from the shared pressed-key code: Dallas key and ESC finish the receipt with no customer, OK
 * uses the selected customer's number, and customer transfer uses the name. After that it sets the
 * next register status. When ReceiptView's customer-entry mode is on, the same keys instead print,
 * A4-print or mail a stored receipt. Keys 1177 and 1178 open a floating entry box, and pressing
 * Done fills the file list window with matching customers; state is shared through
 * CustomerNoSelectTable.CustData, InvoiceEntryTable flags and ReceiptView.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB.CustomerData;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.CustEntryDisplay;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CustomerNoKey;
import de.gartemex.android.cashreg.main.key.DMYKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;
import de.gartemex.android.cashreg.main.key.SlipPrintKey;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.reporter.gui.ReceiptView;
import de.gartemex.android.cashreg.reporter.gui.ReporterMain;

import java.util.List;

/**
 * One table instance holds the search box it last created, so ExecutePostEntry and the editor
 * listener act on the same view fields.
 */
public class CustomerSearchTable extends TableDef {
	/**
	 * Registers the function codes this table takes; only 1176 is tied to a key class (DMYKey),
	 * and the rest carry null.
	 */
	public CustomerSearchTable() {
		FuncTable.put(103, new KeyTbl(2, null, 2));	
		FuncTable.put(1006,new KeyTbl(2, null,0));
		FuncTable.put(1005,new KeyTbl(2, null,0));
		FuncTable.put(100,new KeyTbl(2, null,0));
		FuncTable.put(175,new KeyTbl(2, null,0));
		// 1177 and 1178 are the codes CreateSearchEntry checks, opening a number search and a name
		// search respectively.
		FuncTable.put(1176,new KeyTbl(2, DMYKey.class,0));
		//Customer search by number or name
		FuncTable.put(1178,new KeyTbl(2, null,0));
		FuncTable.put(1177,new KeyTbl(2, null,0));
	}
	/**
	 * Static, so the value is shared by all instances; SetCurTable always writes REGSTART here.
	 */
	public static int CurTable;
	public void SetCurTable() {
		CurTable = RegTable.REGSTART;
		
	}
	/**
	 * Container of the floating search box; it is replaced on each CreateSearchEntry and removed
	 * from the main layout when Done is pressed.
	 */
	RelativeLayout GuideMainView;
	/**
	 * Read by the listeners through this field, so they always see the newest box.
	 */
	EditText SearchEntry;
	/**
	 * Clears the selected customer before the step starts, so a later OK or transfer cannot reuse
	 * a previous customer.
	 */
	@Override
	public int PreExecute() {
		CustomerNoSelectTable.CustData.Init();
		return 0;
	}
	
	/**
	 * True while a search box is on screen; an ESC in that state skips the no-customer finish and
	 * only resets the key codes.
	 */
	boolean IsSearchDisplay = false;

	/**
	 * Only FC_DALLAS does work here; any other code returns ERR_WRONGKEY, and ExecutePostEntry
	 * always runs afterwards with the result.
	 */
	@Override
	public int Execute(int FunctionCode, String Msg, String AddMsg) {
		int Rsp = 0;
		KeyButton key = new KeyButton(MainActivity.getMainContext());
		 key.DoKeyClick();

		switch( FunctionCode) {
		
		case FuncCode.FC_DALLAS:
			// A non-blank Msg is refused as already signed, and the pressed code is set to
			// FC_DALLAS so that a following call with blank Msg will not sign on.
			if( Msg.trim().length() > 0) {
				Rsp = ErrorNo.ERR_ALLREADYSIGNED;
				TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
			} else {
				// Sign-on is attempted only when the previous pressed code was not FC_DALLAS;
				// setting FC_DALLASKEY first routes ExecutePostEntry to the no-customer finish.
				if( TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS) {
					TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
					Rsp = ( new ClerkKey()).SignWithDallasKey(Msg);
				}
			}
			break;
		default:
			Rsp = ErrorNo.ERR_WRONGKEY;
			break;
		}	
		
		// The response is passed on, so ExecutePostEntry can show it as an error on paths that do
		// not overwrite it.
		ExecutePostEntry( Rsp);
		return Rsp;

	}
	
	/**
	 * Branches on the shared pressed-key code, and each branch ends by choosing the next register
	 * status. Both this table's code and the shared code are reset to 0 at the end, so the same
	 * key is never handled twice.
	 */
	@Override
	public void ExecutePostEntry(  int ErrNo ) {
		
		// Input and display are cleared before any branch, including when no branch matches.
		MainActivity.KeyPad.ClearTenkeyData(false);
		MainDisplay.StartFinDelayDispClear();
		
		//Quit get customer mode
		if( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) {
			// Dallas-key path: the receipt is finished with an empty customer name, and the
			// register then waits for sign-on.
			MainActivity.FileListDisp.ClearFileListWindow();
			if( ReceiptView.RctCustEntryMode == true	) {
				ReceiptView.getInstance().ClearReceiptView();
				ReporterMain.ClearReporterMainView();
			} else {
				ErrNo = new ReceiptKey().ExecuteInvoiceRct(InvoiceEntryTable.DoAddOnRct,"",InvoiceEntryTable.IsReceiptCopy,InvoiceEntryTable.IsSignArea,InvoiceEntryTable.IsA4Print);
				if( ErrNo > 0) MainActivity.ErrorGuide.CreateError( ErrNo);
			}
			RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
			
		}
		else if( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC  && IsSearchDisplay == false) {
			// ESC with no search box open finishes without a customer.
			MainActivity.FileListDisp.ClearFileListWindow();
			if( ReceiptView.RctCustEntryMode == true	) {
				// ReceiptPrintMode 1 prints a normal receipt and 2 an A4 one; any other mode
				// prints nothing but still returns to REGSTART.
				if( ReceiptView.getInstance().ReceiptPrintMode == 1) ReceiptView.getInstance().PrintCurrentReceipt(ReceiptView.getInstance().CurReceiptCt,"");
				else if( ReceiptView.getInstance().ReceiptPrintMode == 2) ReceiptView.getInstance().PrintCurrentA4Receipt(ReceiptView.getInstance().CurReceiptCt,"");
				RegTable.SetNextRegStatus(RegTable.REGSTART);
			} else {
				// In the A4 branch ErrNo is not reassigned, so an error shown below comes from the
				// value passed in.
				if( InvoiceEntryTable.IsA4Print == true) {
					// An empty CustNumber marks the A4 document as having no customer.
					CurrentReg.getInstance().GetCurrentIndex().CustNumber = "";
					if( InvoiceEntryTable.IsMailPrint == true) Receipt.getInstance().MailCurrentA4Receipt(CurrentReg.getInstance().GetCurrentIndex(),InvoiceEntryTable.IsReceiptCopy);
					else Receipt.getInstance().PrintCurrentA4Receipt(CurrentReg.getInstance().GetCurrentIndex(),InvoiceEntryTable.IsReceiptCopy);
				} else if( InvoiceEntryTable.IsQuestCheck == true) {
					ErrNo = new SlipPrintKey().ExecuteInvoiceRct(InvoiceEntryTable.DoAddOnRct, "",InvoiceEntryTable.IsReceiptCopy,InvoiceEntryTable.IsSignArea);
				} else {
					ErrNo = new ReceiptKey().ExecuteInvoiceRct(InvoiceEntryTable.DoAddOnRct, "",InvoiceEntryTable.IsReceiptCopy,InvoiceEntryTable.IsSignArea,InvoiceEntryTable.IsA4Print);
				}
				if( ErrNo > 0) MainActivity.ErrorGuide.CreateError( ErrNo);
				RegTable.SetNextRegStatus(RegTable.FINALIZE);
				// The drawer opens only after printing and only when the invoice entry asked for
				// it.
				if( InvoiceEntryTable.IsDoOpenDrawer == true) { 
					(new ECRDrawer()).OpenDrawer( CurrentClerk.getInstance().GetDrawerNo());
				}
			}	
	
			
		}
		else if( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_OK) {
			// OK path: the selected customer's number is used for prints, and the name for slip
			// and normal receipts.
			if( ReceiptView.RctCustEntryMode == true	) {
				if( ReceiptView.getInstance().ReceiptPrintMode == 1) ReceiptView.getInstance().PrintCurrentReceipt(ReceiptView.getInstance().CurReceiptCt, CustomerNoSelectTable.CustData.CustNumber);
				else if( ReceiptView.getInstance().ReceiptPrintMode == 2) ReceiptView.getInstance().PrintCurrentA4Receipt(ReceiptView.getInstance().CurReceiptCt, CustomerNoSelectTable.CustData.CustNumber);
				else if( ReceiptView.getInstance().ReceiptPrintMode == 3) {
					// Mode 3 mails the receipt: the customer is looked up by number, and if no
					// e-mail is stored the user is asked to type one.
					CustomerData CustData = (new CustomerDB()).GetCustomerByNumber(CustomerNoSelectTable.CustData.CustNumber);
					ReceiptView.getInstance().CustDBRec = CustData.DBRecNo;
					if( CustData.EMail.trim().isEmpty() == true) {
						//Let User enter Customer Mail
						ReceiptView.getInstance().CreateExtEMailInput();
					} else {
						ReceiptView.getInstance().SendCurrentReceipt(ReceiptView.getInstance().CurReceiptCt,CustData.EMail,CustData.DBRecNo);
					}
				}
				RegTable.SetNextRegStatus(RegTable.REGSTART);
			} else {
				if( InvoiceEntryTable.IsA4Print == true) {
					// Unlike ESC, the chosen customer's number is written to the current index
					// before the A4 print or mail.
					CurrentReg.getInstance().GetCurrentIndex().CustNumber = CustomerNoSelectTable.CustData.CustNumber;
					if( InvoiceEntryTable.IsMailPrint == true) Receipt.getInstance().MailCurrentA4Receipt(CurrentReg.getInstance().GetCurrentIndex(),InvoiceEntryTable.IsReceiptCopy);
					else Receipt.getInstance().PrintCurrentA4Receipt(CurrentReg.getInstance().GetCurrentIndex(),InvoiceEntryTable.IsReceiptCopy);
				} else if( InvoiceEntryTable.IsQuestCheck == true) {
					ErrNo = new SlipPrintKey().ExecuteInvoiceRct(InvoiceEntryTable.DoAddOnRct,CustomerNoSelectTable.CustData.Name,InvoiceEntryTable.IsReceiptCopy,InvoiceEntryTable.IsSignArea);
				} else {
					ErrNo = new ReceiptKey().ExecuteInvoiceRct(InvoiceEntryTable.DoAddOnRct,CustomerNoSelectTable.CustData.Name,InvoiceEntryTable.IsReceiptCopy,InvoiceEntryTable.IsSignArea,InvoiceEntryTable.IsA4Print);
				}
				if( ErrNo > 0) MainActivity.ErrorGuide.CreateError( ErrNo);
				RegTable.SetNextRegStatus(RegTable.FINALIZE);
				if( InvoiceEntryTable.IsDoOpenDrawer == true) { 
					(new ECRDrawer()).OpenDrawer( CurrentClerk.getInstance().GetDrawerNo());
				}
			}	
		}
		else if( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_CUSTTRANSFER) {
			// Customer-transfer path: the same steps as OK, but the stored receipt is printed with
			// the customer's name rather than the number.
			if( ReceiptView.RctCustEntryMode == true	) {
				if( ReceiptView.getInstance().ReceiptPrintMode == 1) ReceiptView.getInstance().PrintCurrentReceipt(ReceiptView.getInstance().CurReceiptCt, CustomerNoSelectTable.CustData.Name);
				else if( ReceiptView.getInstance().ReceiptPrintMode == 2) ReceiptView.getInstance().PrintCurrentA4Receipt(ReceiptView.getInstance().CurReceiptCt, CustomerNoSelectTable.CustData.Name);
				else if( ReceiptView.getInstance().ReceiptPrintMode == 3) {
					// The mail lookup here uses the name, so with duplicate names the record
					// returned is whichever GetCustomerByName yields.
					CustomerData CustData = (new CustomerDB()).GetCustomerByName(CustomerNoSelectTable.CustData.Name);
					ReceiptView.getInstance().CustDBRec = CustData.DBRecNo;
					if( CustData.EMail.trim().isEmpty() == true) {
						//Let User enter Customer Mail
						ReceiptView.getInstance().CreateExtEMailInput();
					} else {
						ReceiptView.getInstance().SendCurrentReceipt(ReceiptView.getInstance().CurReceiptCt,CustData.EMail,CustData.DBRecNo);
					}
				}	
				RegTable.SetNextRegStatus(RegTable.REGSTART);
			} else {
				// A blank name becomes "NONE" before it is printed.
				if( CustomerNoSelectTable.CustData.Name.trim().isEmpty()) CustomerNoSelectTable.CustData.Name = "NONE";
				if( InvoiceEntryTable.IsA4Print == true) {
					// As in the number path, the chosen customer's number goes into the CustNumber
					// field of the current index; a name may belong to more than one customer.
					CurrentReg.getInstance().GetCurrentIndex().CustNumber = CustomerNoSelectTable.CustData.CustNumber;
					// The e-mail check uses the record found by number, not by name.
					CustomerData CustData = (new CustomerDB()).GetCustomerByNumber(CustomerNoSelectTable.CustData.CustNumber);
					if( CustData.EMail.trim().isEmpty() == true) {
						// With no stored e-mail, the A4 settings are handed back to the invoice
						// entry with this customer number, and the register returns to
						// INVOICEENTRYTBL instead of printing.
						InvoiceEntryTable.SetA4Printer(InvoiceEntryTable.IsA4Print,InvoiceEntryTable.IsMailPrint,CustData.CustNumber.trim());
						if( ErrNo > 0) MainActivity.ErrorGuide.CreateError( ErrNo);
						RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
						SetPressedKeyCode(0);
						TableDef.getInstance().SetPressedKeyCode(0);
						// Returns early, so the status choice and drawer opening below are
						// skipped; the key codes have just been reset above.
						return;
					} else {
						if( InvoiceEntryTable.IsMailPrint == true) Receipt.getInstance().MailCurrentA4Receipt(CurrentReg.getInstance().GetCurrentIndex(),InvoiceEntryTable.IsReceiptCopy);
						else Receipt.getInstance().PrintCurrentA4Receipt(CurrentReg.getInstance().GetCurrentIndex(),InvoiceEntryTable.IsReceiptCopy);
					}
				} else if( InvoiceEntryTable.IsQuestCheck == true) {
					ErrNo = new SlipPrintKey().ExecuteInvoiceRct(InvoiceEntryTable.DoAddOnRct,CustomerNoSelectTable.CustData.Name,InvoiceEntryTable.IsReceiptCopy,InvoiceEntryTable.IsSignArea);
				} else {
					ErrNo = new ReceiptKey().ExecuteInvoiceRct(InvoiceEntryTable.DoAddOnRct,CustomerNoSelectTable.CustData.Name,InvoiceEntryTable.IsReceiptCopy,InvoiceEntryTable.IsSignArea,InvoiceEntryTable.IsA4Print);
				}
				if( ErrNo > 0) MainActivity.ErrorGuide.CreateError( ErrNo);
				// When this step was reached from the journal view, the register goes back to
				// REGSTART instead of FINALIZE.
				if( RegTable.getInstance().GetLastRegTbl() == RegTable.JOURNALVIEWTBL) RegTable.SetNextRegStatus(RegTable.REGSTART);
				else RegTable.SetNextRegStatus(RegTable.FINALIZE);
				if( InvoiceEntryTable.IsDoOpenDrawer == true) { 
					(new ECRDrawer()).OpenDrawer( CurrentClerk.getInstance().GetDrawerNo());
				}
			}	
		}
		else if( GetPressedKeyCode() == FuncCode.FC_CUSTDETAILS) {
			// This test reads this table's own pressed code rather than the shared instance's. It
			// opens the customer data entry display without changing register status.
			CustEntryDisplay.getInstance().ReSetCustData(InvoiceEntryTable.IsMailPrint);
			CustEntryDisplay.getInstance().CreateCustomerEntry(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA));
			CustEntryDisplay.getInstance().CreateDisplay();
		} 
		else if( TableDef.getInstance().GetPressedKeyCode() == 1178 ||
				TableDef.getInstance().GetPressedKeyCode() == 1177) {
			// Only one search box exists at a time: an open one is torn down before the new one is
			// built.
			if( IsSearchDisplay) {
				GuideMainView.removeAllViews();
				MainActivity.getMainLayout().removeView(GuideMainView);
			}
			// The shared code is cleared right after use, so the focus and editor callbacks run
			// with no pending key.
			CreateSearchEntry( TableDef.getInstance().GetPressedKeyCode());
			TableDef.getInstance().SetPressedKeyCode(0);
			// Focusing the field triggers the focus listener, which sets the length limit and
			// shows the keyboard.
			SearchEntry.requestFocus();
			IsSearchDisplay = true;
		}
		SetPressedKeyCode(0);
		TableDef.getInstance().SetPressedKeyCode(0);

	}

	
	/**
	 * Builds the floating search box: a title strip, a white border, a prompt and a one-line
	 * entry. FuncKey 1178 selects name search with text input; any other value selects number
	 * search with numeric input. The Done action closes the box and lists the results.
	 */
	private void CreateSearchEntry(  int FuncKey) {
		ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());
		// Centers the box horizontally and places it a quarter of the way down; for example, a
		// width of 1280 and an ERROR_WIDTH of 600 give an X of 640 − 300 = 340.
		int GuideWinPosX = ( ScreenPos.MAXSCREEN_WIDTH/2)-(ScreenPos.ERROR_WIDTH/2);
		int GuideWinPosY = ( ScreenPos.MAXSCREEN_HEIGTH/4)-(ScreenPos.GUIDE_HEIGTH/2);
		// On mobile the screen dimensions are used swapped: X is taken from the height and Y from
		// the width.
		if( MainActivity.IsMobile == true) {
			GuideWinPosY = ( ScreenPos.MAXSCREEN_WIDTH/2)-(ScreenPos.GUIDE_HEIGTH);
			GuideWinPosX = ( ScreenPos.MAXSCREEN_HEIGTH/2)-(ScreenPos.ERROR_WIDTH/2);
		}

		GuideMainView = new RelativeLayout(MainActivity.getMainContext());
		RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams( ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		MainViewLayout.setMargins(GuideWinPosX, GuideWinPosY, 0, 0);
		
		// The box is attached before its children are added, and it uses the same size as the
		// title strip.
		MainActivity.getMainLayout().addView( GuideMainView, MainViewLayout);

	
		//Make Header ( Title )
		TextView GuideMain =ColorGuideView.GetRegGuideTextView(-9386410);
		RelativeLayout.LayoutParams GuideMainLayout = new RelativeLayout.LayoutParams( ScreenPos.ERROR_WIDTH,ScreenPos.GUIDE_HEIGTH);
		GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		GuideMainView.addView( GuideMain, GuideMainLayout);

		
		//Make Guide Border
		TextView GuideBorder = ColorGuideView.GetColoredTextView(Color.WHITE);
		RelativeLayout.LayoutParams GuideBorderLayout = new RelativeLayout.LayoutParams( ScreenPos.GUIDE_BORDER_WIDTH, ScreenPos.GUIDE_BORDER_HEIGTH);
		GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		// The border is inset by GUIDEMARGIN_X from the top-left, and the text area below by twice
		// that, so a frame of border shows around it.
		GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X, ScreenPos.GUIDEMARGIN_X, 0, 0);
		GuideMainView.addView(GuideBorder, GuideBorderLayout);
		
		//Make Guide TextArea
		TextView GuideTextArea = ColorGuideView.GetRegGuideTextView(-9386410);
		RelativeLayout.LayoutParams GuideTextLayout = new RelativeLayout.LayoutParams( ScreenPos.GUIDEMAIN_WIDTH,ScreenPos.GUIDEMAIN_HEIGTH);
		GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_X*2, ScreenPos.GUIDEMARGIN_X*2, 0, 0);
		GuideTextArea.setTextSize( ScreenPos.SelectTextHigth);
		GuideTextArea.setTextColor(Color.WHITE);
		// The prompt follows the search kind: 1178 shows the name prompt, and anything else the
		// number prompt.
		if( FuncKey == 1178)
			GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NAME));
		else
			GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NUMBER));
		// This size replaces the one set above; it is computed from the trimmed length of the
		// number prompt and the text-area width, whichever prompt is shown.
		GuideTextArea.setTextSize( ScreenPos.GetTextPixelSize( SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NUMBER).trim().length(),ScreenPos.GUIDEMAIN_WIDTH));
		
		
		GuideTextArea.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		GuideMainView.addView(GuideTextArea, GuideTextLayout);

		
		// A new EditText on each call, so earlier text is not carried over.
		SearchEntry = new EditText( MainActivity.getMainContext());
		RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,  ScreenPos.KeySizeHeigth);
		EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		// The VR100 model type gets fixed margins on all sides; other models use only a left
		// margin and the configured top margin.
		if( ModelSupport.getInstance().IsVR100ModelType()) EditTextLayout.setMargins(30, 60, 30, 20);
		else EditTextLayout.setMargins(10, ScreenPos.EntryBoxMargin, 0, 0);
		SearchEntry.setMaxLines(1);

		SearchEntry.setWidth(ScreenPos.EntryBoxText);
		SearchEntry.setMaxWidth(ScreenPos.EntryBoxText);
		SearchEntry.setMaxEms(24);
		SearchEntry.setTypeface(Typeface.MONOSPACE);
		if( FuncKey == 1178) SearchEntry.setInputType( InputType.TYPE_CLASS_TEXT);
		else SearchEntry.setInputType( InputType.TYPE_CLASS_NUMBER);
		SearchEntry.setTextSize(ScreenPos.EntryBoxTextSize);
		SearchEntry.setTextColor( Color.BLACK);
		SearchEntry.setBackgroundColor( Color.WHITE);
		SearchEntry.setGravity(Gravity.CENTER);
		// The Done action is what the editor listener below acts on.
		SearchEntry.setImeOptions( EditorInfo.IME_ACTION_DONE);
		GuideMainView.addView( SearchEntry, EditTextLayout);
		SearchEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {         	
		        if( hasFocus) {
		        	// Limits entry to 24 characters, matching setMaxEms above; setFilters replaces
		        	// any filters already on the field.
		        	int maxLength = 24;
		        	InputFilter[] FilterArray = new InputFilter[1];
		        	FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		        	SearchEntry.setFilters(FilterArray);
		        	MainActivity.GetActivity().getWindow().setSoftInputMode(
		        	    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		        	InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);             
		        	imm.showSoftInput( SearchEntry, 0);
		        }
		    } 
		});
		// Only IME_ACTION_DONE is handled. The box is removed first, then the text still held by
		// the EditText is used as the query.
		SearchEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_DONE  ) { 
		        	// Clearing the flag lets a later ESC take the no-customer finish again.
		        	IsSearchDisplay = false;
		        	SearchEntry.clearFocus();
		        	InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(SearchEntry.getWindowToken(), 0);
		        	// Hides the system bar again after the soft keyboard is closed.
		        	NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
		    		GuideMainView.removeAllViews();
		    		MainActivity.getMainLayout().removeView(GuideMainView);
		        	List<CustomerData> NewCustData;
		        	// Blank input lists all customers sorted by name, whichever search kind was
		        	// chosen.
		        	if( SearchEntry.getText().toString().trim().isEmpty()) {
		        		CustomerDB CustDB = new CustomerDB();
		        		NewCustData = CustDB.GetSortedCustomerByName(true);
		        	} else {
			        	// FuncKey is captured from the call that built this box; 1177 matches by
			        	// number, and anything else by wildcard name.
			        	if( FuncKey == 1177) {
			        		NewCustData = (new CustomerDB()).GetAllCustomerByNumber( SearchEntry.getText().toString().trim());
			    		} else {
			    			NewCustData = (new CustomerDB()).GetDataByWildCardName( SearchEntry.getText().toString().trim());
			    		}		        		
		        	}
			    	// The old list is cleared first, so only the new results are shown, even when
			    	// the result list is empty.
			    	MainActivity.FileListDisp.ClearFileListWindow();
			    	FileListDisplay FileDisp = new FileListDisplay();
			    	FileDisp.CreateCustomerListDisp(true, CustomerNoKey.ShowNewBalance, NewCustData);		        	
		        }
		        // Returns false so the action is not reported as consumed.
		        return false;
		    }
		});
	}
	
}
