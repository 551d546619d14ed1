/*
 * Edits the stored settings of one programmable function key, either starting from the keyboard's
 * function-code entry when no record number is passed or from an existing record loaded by number.
 * onCreate builds a scroll area of labelled rows; each row writes its value straight into the
 * shared FuncPGM object when its field loses focus or its spinner reports a selection. The last
 * step picks a function-specific panel from KeyActivityTable by key number, hands it the same
 * FuncPGM, and Save reads the panel's values back before journalling and writing the record. The
 * static IsChanged flag tracks unsaved edits and makes Cancel warn once before leaving.
 * ExecuteDelButton and the other RspFunc callbacks are reached through the responder registered
 * with DevicePGMTable.
 */
package de.gartemex.android.cashreg.pgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.library.BMPAdapter;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.function.AddTextActivity;
import de.gartemex.android.cashreg.pgm.function.AdjustActivity;
import de.gartemex.android.cashreg.pgm.function.BackupKeyActivity;
import de.gartemex.android.cashreg.pgm.function.BatchRepActivity;
import de.gartemex.android.cashreg.pgm.function.BrowserKeyActivity;
import de.gartemex.android.cashreg.pgm.function.CancelActivity;
import de.gartemex.android.cashreg.pgm.function.CardKeyActivity;
import de.gartemex.android.cashreg.pgm.function.CheckNoActivity;
import de.gartemex.android.cashreg.pgm.function.ClerkNoActivity;
import de.gartemex.android.cashreg.pgm.function.CouponActivity;
import de.gartemex.android.cashreg.pgm.function.CurrencyActivity;
import de.gartemex.android.cashreg.pgm.function.CustAccountActivity;
import de.gartemex.android.cashreg.pgm.function.CustNoKeyActivity;
import de.gartemex.android.cashreg.pgm.function.CustTblTrsActivity;
import de.gartemex.android.cashreg.pgm.function.CustomerActivity;
import de.gartemex.android.cashreg.pgm.function.DepartmentNoActivity;
import de.gartemex.android.cashreg.pgm.function.DepositPGMActivity;
import de.gartemex.android.cashreg.pgm.function.DiscountActivity;
import de.gartemex.android.cashreg.pgm.function.EFTActivity;
import de.gartemex.android.cashreg.pgm.function.EatInKeyActivity;
import de.gartemex.android.cashreg.pgm.function.ExtAppKeyActivity;
import de.gartemex.android.cashreg.pgm.function.FinKeyActivity;
import de.gartemex.android.cashreg.pgm.function.FunctionActivity;
import de.gartemex.android.cashreg.pgm.function.FunctionKeyActivity;
import de.gartemex.android.cashreg.pgm.function.GroupNoActivity;
import de.gartemex.android.cashreg.pgm.function.HouseBonActivity;
import de.gartemex.android.cashreg.pgm.function.InquiryActivity;
import de.gartemex.android.cashreg.pgm.function.ItemNoActivity;
import de.gartemex.android.cashreg.pgm.function.JournalViewActivity;
import de.gartemex.android.cashreg.pgm.function.KeyPGMActivity;
import de.gartemex.android.cashreg.pgm.function.LoanActivity;
import de.gartemex.android.cashreg.pgm.function.LocationActivity;
import de.gartemex.android.cashreg.pgm.function.ManagerKeyActivity;
import de.gartemex.android.cashreg.pgm.function.MediaPlayerActivity;
import de.gartemex.android.cashreg.pgm.function.MnyDecKeyActivity;
import de.gartemex.android.cashreg.pgm.function.NBKeyActivity;
import de.gartemex.android.cashreg.pgm.function.NetBatchPGMActivity;
import de.gartemex.android.cashreg.pgm.function.NetBatchRepActivity;
import de.gartemex.android.cashreg.pgm.function.NetPGMKeyActivity;
import de.gartemex.android.cashreg.pgm.function.NetRepKeyActivity;
import de.gartemex.android.cashreg.pgm.function.NoSaleActivity;
import de.gartemex.android.cashreg.pgm.function.NopActivity;
import de.gartemex.android.cashreg.pgm.function.NumberKeyActivity;
import de.gartemex.android.cashreg.pgm.function.OpenChkKeyActivity;
import de.gartemex.android.cashreg.pgm.function.OpenKeyActivity;
import de.gartemex.android.cashreg.pgm.function.OrderChangeActivity;
import de.gartemex.android.cashreg.pgm.function.OrderEntryActivity;
import de.gartemex.android.cashreg.pgm.function.OrderProposalActivity;
import de.gartemex.android.cashreg.pgm.function.PGMPrintActivity;
import de.gartemex.android.cashreg.pgm.function.PledgeActivity;
import de.gartemex.android.cashreg.pgm.function.PreOrderActivity;
import de.gartemex.android.cashreg.pgm.function.PriceChangeActivity;
import de.gartemex.android.cashreg.pgm.function.PriceInquiryActivity;
import de.gartemex.android.cashreg.pgm.function.PriceSftActivity;
import de.gartemex.android.cashreg.pgm.function.ProgKeyActivity;
import de.gartemex.android.cashreg.pgm.function.PullDownActivity;
import de.gartemex.android.cashreg.pgm.function.QRCodeActivity;
import de.gartemex.android.cashreg.pgm.function.RCTOnOffActivity;
import de.gartemex.android.cashreg.pgm.function.RC_PO_Activity;
import de.gartemex.android.cashreg.pgm.function.RctCopyActivity;
import de.gartemex.android.cashreg.pgm.function.ReOpenKeyActivity;
import de.gartemex.android.cashreg.pgm.function.ReOrgKeyActivity;
import de.gartemex.android.cashreg.pgm.function.ReceiptActivity;
import de.gartemex.android.cashreg.pgm.function.RedPriceActivity;
import de.gartemex.android.cashreg.pgm.function.RefoundActivity;
import de.gartemex.android.cashreg.pgm.function.RepKeyActivity;
import de.gartemex.android.cashreg.pgm.function.RequestActivity;
import de.gartemex.android.cashreg.pgm.function.RoomKeyActivity;
import de.gartemex.android.cashreg.pgm.function.SelectKeyActivity;
import de.gartemex.android.cashreg.pgm.function.SepKeyActivity;
import de.gartemex.android.cashreg.pgm.function.ShutDownKeyActivity;
import de.gartemex.android.cashreg.pgm.function.SlipPrintActivity;
import de.gartemex.android.cashreg.pgm.function.SubDeptNoActivity;
import de.gartemex.android.cashreg.pgm.function.SubTotalActivity;
import de.gartemex.android.cashreg.pgm.function.TextRecallActivity;
import de.gartemex.android.cashreg.pgm.function.TimeAttendActivity;
import de.gartemex.android.cashreg.pgm.function.ValidationActivity;
import de.gartemex.android.cashreg.pgm.function.VoidCorActivity;
import de.gartemex.android.cashreg.pgm.function.VoidKeyActivity;
import de.gartemex.android.cashreg.pgm.function.VoucherKeyActivity;
import de.gartemex.android.cashreg.pgm.journal.FuncKeyJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Settings screen for a single function key; besides building the UI it answers the RspFunc
 * callbacks, rejecting scanner, Dallas and NFC input and handling the delete and break buttons.
 */
public class FuncKeySet extends PGMDisplay implements RspFunc {

	/**
	 * Shows error and confirmation messages over MainLayout; it is created in onCreate only after
	 * MainLayout has been looked up, so no button handler may use it earlier.
	 */
	private ErrorGuide		PGMErrorGuide;

	/**
	 * Unsaved-edit flag, shared by all instances because it is static; onCreate resets it after
	 * the screen is built. Focusing any text field sets it even if nothing is typed, and spinners
	 * set it only on selections after their first callback.
	 */
	public static boolean		IsChanged = false;

	/**
	 * Counter for generated view IDs, taken with a post-increment so each input row gets the next
	 * ID; it starts at the ID PGMScreenIds returns for EndID.
	 */
	private int				ItemPGMID = 0;
	/**
	 * Key number from the "FuncKey" extra; it selects the function-specific panel and, for a new
	 * record, the keyboard entry the defaults are copied from.
	 */
	private int				FuncKeyNo = 0;
	/**
	 * Record number from the "DBRecNo" extra; 0, which is also what Bundle.getInt returns when the
	 * extra is absent, means a new record is built instead of one being loaded.
	 */
	private int				DBRecNo = 0;
	/**
	 * Record being edited; every input and the function panel write into this one object, and Save
	 * stores it as it stands. onCreate replaces it when an existing record is loaded.
	 */
	private FunctionDB.FuncPGMData 	FuncPGM = new FunctionDB.FuncPGMData();

	/**
	 * Function-specific settings panel; stays null when the table has no class for the key number
	 * or the instance cannot be created, and Save then skips reading panel values.
	 */
	KeyPGMActivity		 		CurKeyPGMActvity = null;
	/**
	 * True for a new record and set true again whenever the item name or key name field loses
	 * focus; Save returns RESULT_FIRST_USER when this or IsChanged is set.
	 */
	private boolean		  		IsNewItem = true;

	/**
	 * Maps a key number to the panel class that adds its extra settings rows; filled by
	 * SetKeyActivityTbl, and a missing key yields null from SparseArray.get.
	 */
	public SparseArray<Class<? extends KeyPGMActivity>> KeyActivityTable = new SparseArray<Class<? extends KeyPGMActivity>>();
	
	/**
	 * Set from the optional "Direct" extra; when true the delete button is left out and the two
	 * remaining buttons share the width.
	 */
	private boolean						IsFromReg = false;


	/**
	 * Loads or builds the record, creates every row in a fixed order, attaches the function panel
	 * last and registers this screen as the responder for device and button callbacks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, otherwise Android rejects the
		// request, so these two window calls have to stay ahead of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);
		// MainLayout is the inherited root container; every area and the error guide below attach
		// to it, so it must be set before any Create call.
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(0xffd3d3d3);

		NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));

		// Starts ID generation at the value returned for EndID so the IDs given to input rows
		// follow the fixed screen IDs.
		ItemPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			FuncKeyNo = extras.getInt("FuncKey");
			DBRecNo =  extras.getInt("DBRecNo");
			// "Direct" is read only when present, so IsFromReg keeps false when the caller does
			// not pass it.
			if (extras.containsKey("Direct")) IsFromReg = extras.getBoolean("Direct");
		}

		// New-record path: start from an initialised record and copy function code, item text and
		// item program from the keyboard definition of FuncKeyNo.
		if(DBRecNo == 0) {
			FuncPGM.Init();
			// Key number 0 gives nothing to edit, so the screen reports RESULT_CANCELED; finish
			// only schedules the close, so the rest of onCreate still runs once with key number 0.
			if(FuncKeyNo == 0) {
				
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
			FuncKeysDB.FuncKeyData KeyData = new FuncKeysDB().GetKeyBoardFuncCode(FuncKeyNo);
			
			FuncPGM.FunctionCode = KeyData.FunctionCode; 
			FuncPGM.ItemText = KeyData.ItemText;
			FuncPGM.ItemPGM.SetEBCD(KeyData.ItemPGM);
			// The key label starts as the item text, and KeyMain starts as the same "Main" string
			// that CreateMainGroup puts at spinner index 0, so a new key preselects that entry.
			FuncPGM.KeyName = FuncPGM.ItemText;
			FuncPGM.KeyMain = MainActivity.getMainContext().getString(R.string.Main);
			
		}
		else {
			// Existing record: loaded by its number and marked as not new, so an unchanged Save
			// reports RESULT_CANCELED.
			FuncPGM = new FunctionDB().GetFuncCodeByRecNo(DBRecNo);
			IsNewItem = false;
		}

		// MyContext is used by the click listeners, the error guide and the function panel's
		// SetParameter, so it must be assigned before those are created.
		MyContext = this;
		PGMErrorGuide = new ErrorGuide(this, MainLayout);
		
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_KEYSETTING));
		// Scroll area height is the display height minus the headline and the button row; for
		// example 800 minus a 60 headline and a 90 button row leaves 650.
		CreateVerticalScrollArea(DispWidth, (DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize)); 
		CreateKeyButtonArea();
		// The rows are built in this call order; CreateFunctionPGM runs last so the panel receives
		// FuncPGM after the common defaults such as function ID 1, text size and key position 1
		// have been filled in.
		CreateItemNameInputArea();
		CreateKeyText();
		CreateFunctionIDEntry();
		CreateTextColor();
		CreateBackgroundColor();
		CreateBitMapLink();
		CreateTextSize();
		CreateMainKeyHeigth();
		CreateKeyPos();
		CreateKeyBoard();
		CreateMainGroup();
		CreateLinkGroup();
		CreateFunctionPGM();
		
		// Registers this activity as the RspFunc responder so the delete, break and device
		// callbacks below reach it.
		DevicePGMTable.SetResponce(this);

		// Clears any value left in the static flag by an earlier screen; spinner setup uses
		// setSelection before the listeners are attached and does not set it.
		IsChanged = false;

		final View decorView = getWindow().getDecorView();
		// Whenever the navigation bar becomes visible again (HIDE_NAVIGATION bit cleared), it is
		// hidden again so the screen stays full screen.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
				}
			}
		});

		// On SDK levels above 30 the window pans for the soft keyboard instead of resizing.
		if (Build.VERSION.SDK_INT > 30) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}


	}

	/**
	 * Builds the bottom row: Cancel, Save and, unless opened from the register, Delete. Each
	 * button is (DispWidth - 24) / KeySize wide; for DispWidth 1280 that is 418 with three buttons
	 * and 628 with two.
	 */
	private void CreateKeyButtonArea () {

		int KeySize = 3;
		if (IsFromReg) KeySize = 2;

		KeyButtonLayout = new RelativeLayout(this);
		LayoutParams ScrollAreaLayout = new LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        // The row is anchored below the scroll area by its ID, so the scroll area must exist
        // before this runs.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
    	MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

    	Button CancelButton = new ExtButton(this);
    	LayoutParams ButtonLayout = new LayoutParams((DispWidth - 24) / KeySize,
                                                     ScreenPos.KeySizeHeigth);

        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
    	ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
    	ButtonLayout.setMargins(8, 5, 0, 0);
    	CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
    	// Save and Delete are positioned RIGHT_OF this ID and the Save ID, so the IDs must be set
    	// before those layout rules are used.
    	CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
    	KeyButtonLayout.addView(CancelButton, ButtonLayout); 
    	CancelButton.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			new KeyButton(MyContext).DoKeyClick();
    			PGMErrorGuide.ClearError();
    			// First Cancel with unsaved edits clears the flag and shows ERR_PGMCHANGE instead
    			// of leaving; a second Cancel then finds the flag false and closes with
    			// RESULT_CANCELED.
    			if(IsChanged) {
    				IsChanged = false;
    				PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
    			}
    			else {

    				Intent intent = new Intent();
    				setResult(Activity.RESULT_CANCELED, intent);
    				finish();
    			}
    		}
    	});

    	Button SaveButton = new ExtButton(this);
    	LayoutParams SaveLayout = new LayoutParams((DispWidth - 24) / KeySize, 
											    ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
    	SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
    	SaveLayout.setMargins(5, 5, 0, 0);
    	SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
    	SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
    	KeyButtonLayout.addView(SaveButton, SaveLayout); 
    	SaveButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			new KeyButton(MyContext).DoKeyClick();
    			// Clears any shown message before saving so a pending warning does not stay on
    			// screen.
    			PGMErrorGuide.ClearError();
    			
    			
    			FunctionDB KeyDataBase = new FunctionDB();
    			// Copies the panel's item program, additional program, price and link text into
    			// the record before it is journalled and stored; without a panel these fields keep
    			// their loaded or keyboard values.
    			if(CurKeyPGMActvity != null) {
    				FuncPGM.ItemPGM.SetEBCD(CurKeyPGMActvity.GetFuncPGM());
    				FuncPGM.AddFuncPGM.SetEBCD(CurKeyPGMActvity.GetAddFuncPGM());
    				FuncPGM.Price.SetEBCD(CurKeyPGMActvity.GetPrice());
    				FuncPGM.PGMLink =CurKeyPGMActvity.GetLinkString();
    			}
    			// The change journal is written from FuncPGM before the database update or insert.
    			new FuncKeyJournal().StoreFuncKeyChanges(FuncPGM,MyContext);
    			
    			// The record's own DBRecNo decides the write: a record loaded by number carries a
    			// nonzero value and is updated, anything else is inserted as a new row.
    			if(FuncPGM.DBRecNo != 0) KeyDataBase.UpDateData(FuncPGM);
    			else KeyDataBase.InsertData(FuncPGM);
    	        Intent intent = new Intent();
    	        // RESULT_FIRST_USER tells the caller a record was stored as new or changed;
    	        // otherwise the result is RESULT_CANCELED even though the record was still
    	        // written.
    	        if(IsNewItem || IsChanged) setResult(Activity.RESULT_FIRST_USER, intent);
    	        else setResult(Activity.RESULT_CANCELED, intent);
    	        finish();
    		}
    	});
    	
    	// Delete is offered only when the screen was not opened directly from the register.
    	if (!IsFromReg) {

			Button ClearButton = new ExtButton(this);
			LayoutParams NewLayout = new LayoutParams((DispWidth - 24) / KeySize, ScreenPos.KeySizeHeigth);
			NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
			NewLayout.setMargins(5, 5, 0, 0);
			ClearButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
			ClearButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
			KeyButtonLayout.addView(ClearButton, NewLayout);
			ClearButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new KeyButton(MyContext).DoKeyClick();
					// Only shows the delete confirmation; the record is removed later in
					// ExecuteDelButton, which also clears the message.
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
				}
			});

		}

    }
    
    /**
     * Item name row. The field commits its trimmed text to ItemText on focus loss and fills an
     * empty key label from it; for example a blank KeyName with item text "Cola" becomes "Cola".
     */
    private void CreateItemNameInputArea() { 

	    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME));
	    
	    final EditText ItemNameInput = new ExtEditText(this);
	    // Each input takes the next generated ID and advances the counter.
	    ItemNameInput.setId(ItemPGMID++);
	    ItemNameInput.setMaxLines(1);
	    ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
	    ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
	    ItemNameInput.setMaxEms(24); 
	    ItemNameInput.setTypeface(Typeface.MONOSPACE);
	    // Shows the stored text trimmed; the stored value itself is only replaced on focus loss.
	    ItemNameInput.setText(FuncPGM.ItemText.trim());
	    ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
	    ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
	    GuideLayout.addView(ItemNameInput, new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	    ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		      @Override
		      public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
					// The 24-character limit is attached when the field gains focus, so it governs
					// edits made from then on; gaining focus alone also marks the screen as
					// changed.
					InputFilter[] FilterArray = new InputFilter[1]; 
					FilterArray[0] = new InputFilter.LengthFilter(24); 
					ItemNameInput.setFilters(FilterArray); 
		        	IsChanged = true;
		        }
		        else {
					// Hides the soft keyboard before the text is committed.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(),0);  
		        	
					FuncPGM.ItemText = ItemNameInput.getText().toString().trim();
					// Fills the key label only when it is empty or whitespace, so an existing
					// label is never overwritten by a renamed item.
					if(FuncPGM.KeyName.trim().length() <= 0) FuncPGM.KeyName = FuncPGM.ItemText;
		        	ItemNameInput.clearFocus();
		        	// Focus moves to the inherited FocusLayout so the field does not keep or
		        	// regain focus after the commit.
		        	FocusLayout.requestFocus();
		        	// Marks the record as new again so Save reports RESULT_FIRST_USER after the
		        	// name was edited.
		        	IsNewItem = true;
		        }
		      }
	    });
	  }   

    /**
     * Key label row; on focus loss the trimmed text replaces KeyName, and an empty entry is stored
     * as empty with no fallback.
     */
    private void CreateKeyText() {
    	
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM));
    
	    final EditText KeyNameInput = new ExtEditText(this);
	    KeyNameInput.setId(ItemPGMID++);
	    KeyNameInput.setMaxLines(1);
	    KeyNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
	    KeyNameInput.setWidth(ScreenPos.DblEditViewSize);
	    KeyNameInput.setMaxEms(24);
	    KeyNameInput.setTypeface(Typeface.MONOSPACE);
	    KeyNameInput.setText(FuncPGM.KeyName.trim());
	    KeyNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
	    KeyNameInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
	    GuideLayout.addView(KeyNameInput, new LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	    KeyNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		      @Override
		      public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
					// The 24-character limit is set on focus, as in the item name field.
					InputFilter[] FilterArray = new InputFilter[1]; 
					FilterArray[0] = new InputFilter.LengthFilter(24); 
					KeyNameInput.setFilters(FilterArray); 
		        	IsChanged = true;
		        }
		        else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(KeyNameInput.getWindowToken(),0);  
		        	
					FuncPGM.KeyName = KeyNameInput.getText().toString().trim();
		        	// Marks the record for a RESULT_FIRST_USER return on Save.
		        	IsNewItem = true;
		        }
		      }
	    });
	    
    }

    /**
     * Function ID row, numeric with at most three digits; a blank stored value is shown and kept
     * as "1".
     */
    private void CreateFunctionIDEntry() {
    
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ID));
    	// Default applied before the field is built so the field shows "1" rather than an empty
    	// box.
    	if(FuncPGM.FunctionID.trim().length() <= 0) FuncPGM.FunctionID = "1";
    	
	    // This field gets no generated ID, so ItemPGMID is not advanced here.
	    final EditText FunctionCodeID = new ExtEditText(this);
	    FunctionCodeID.setMaxLines(1);
	    FunctionCodeID.setMaxWidth(ScreenPos.EditViewSize);
	    FunctionCodeID.setWidth(ScreenPos.EditViewSize);
	    FunctionCodeID.setMaxEms(3);
	    FunctionCodeID.setTypeface(Typeface.MONOSPACE);
	    FunctionCodeID.setText(FuncPGM.FunctionID.trim());
	    FunctionCodeID.setInputType(InputType.TYPE_CLASS_NUMBER);
	    FunctionCodeID.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    FunctionCodeID.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    GuideLayout.addView(FunctionCodeID, new LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	    FunctionCodeID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		      @Override
		      public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1]; 
					FilterArray[0] = new InputFilter.LengthFilter(3); 
					FunctionCodeID.setFilters(FilterArray); 
		        	IsChanged = true;
		        }
		        else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(FunctionCodeID.getWindowToken(), 0);  
		        	
					// Focus loss stores the raw text untrimmed; only the emptiness test trims, so
					// "  " becomes "1" while "007" is kept as "007".
					FuncPGM.FunctionID = FunctionCodeID.getText().toString();
			    	if(FuncPGM.FunctionID.trim().length() <= 0) FuncPGM.FunctionID = "1";
		        }
		      }
	    });

	    // Done commits the same way as focus loss, so the value is stored even if focus never
	    // leaves by other means.
	    FunctionCodeID.setOnEditorActionListener( new TextView.OnEditorActionListener() {

	    	@Override
	    	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    		if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(FunctionCodeID.getWindowToken(), 0);  
		        	
					FuncPGM.FunctionID = FunctionCodeID.getText().toString();
			    	if(FuncPGM.FunctionID.trim().length() <= 0) FuncPGM.FunctionID = "1";
			    	
			    	FunctionCodeID.clearFocus();
	    			// Returning false lets the platform's default Done handling still run after
	    			// the commit.
	    			return false;
	    		}
	    		return false;
	    	}
	    } );

    	
    }
    
    /**
     * Text colour row. ColorAdapter is given an empty list, and the adapter's GetColor values are
     * searched for the stored colour; a match is preselected, otherwise position 0 stays selected.
     */
    private void CreateTextColor() {

    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR),0xff000000);
    	
    	final Spinner TextColorSpinner = new Spinner(this);
    	TextColorSpinner.setId(ItemPGMID++);
	    GuideLayout.addView(TextColorSpinner, new LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	    
	    List<String> Layout = new ArrayList<String>();
	    final ColorAdapter TextColorAdapter = new ColorAdapter(this, R.layout.color_spinner, Layout); 
	    TextColorSpinner.setAdapter(TextColorAdapter);
	    
	    // Stops at the first entry whose colour equals the stored value, so when two positions
	    // share a colour the lower one is shown.
	    for(int i = 0;  i < TextColorAdapter.getCount(); i++) {
	    	if(TextColorAdapter.GetColor(i) == FuncPGM.TextColor) {
	    		TextColorSpinner.setSelection(i);
	    		break;
	    	}
	    }
	    
	    TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				// A choice above position 0 stores that colour and marks a change only when it
				// differs, so the callback fired at setup after the preselection does not set
				// IsChanged.
				if(TextColorSpinner.getSelectedItemPosition() > 0) {
					if(FuncPGM.TextColor != TextColorAdapter.GetColor(TextColorSpinner.getSelectedItemPosition())) {
						IsChanged = true;
						FuncPGM.TextColor = TextColorAdapter.GetColor(TextColorSpinner.getSelectedItemPosition());
					}
				}
				else {
					// Position 0 resets the colour to 0 only when the stored colour belongs to a
					// position above 0; this reset does not mark the screen as changed.
					if(TextColorAdapter.GetColorPos(FuncPGM.TextColor) > 0) {
						FuncPGM.TextColor = 0;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
    	});
    }
    
    /**
     * Background colour row, working the same way as the text colour row but on BackColor.
     */
    private void CreateBackgroundColor() {

    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BACKCOLOR),0xff000000);
    	
    	final Spinner BackColorSpinner = new Spinner(this);
    	BackColorSpinner.setId(ItemPGMID++);
	    GuideLayout.addView(BackColorSpinner, new LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	    
	    List<String> Layout = new ArrayList<String>();
	    final ColorAdapter BackColorAdapter = new ColorAdapter(this, R.layout.color_spinner, Layout); 
	    BackColorSpinner.setAdapter(BackColorAdapter);
	    
	    // Uses the spinner's count, which is the count of the BackColorAdapter set on it.
	    for(int i = 0;  i < BackColorSpinner.getCount(); i++) {
	    	if(BackColorAdapter.GetColor(i) == FuncPGM.BackColor) {
	    		BackColorSpinner.setSelection(i);
	    		break;
	    	}
	    }
	    
	    BackColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				// Same rule as the text colour: a position above 0 stores a differing colour and
				// marks the change, position 0 resets a stored colour that has a position above 0.
				if(BackColorSpinner.getSelectedItemPosition() > 0) {
					if(FuncPGM.BackColor != BackColorAdapter.GetColor(BackColorSpinner.getSelectedItemPosition())) {
						IsChanged = true;
						FuncPGM.BackColor = BackColorAdapter.GetColor(BackColorSpinner.getSelectedItemPosition());
					}
				}
				else {
					if(BackColorAdapter.GetColorPos(FuncPGM.BackColor) > 0) {
						FuncPGM.BackColor = 0;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
    	});
    }
    
    /**
     * Text size row; a two-digit number, with 0 falling back first to the system text key size and
     * then to 10.
     */
    private void CreateTextSize() {
    	
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE));

    	// Fallback chain applied before display: stored 0 takes the system value, and if that is 0
    	// too the size becomes 10.
    	if(FuncPGM.KeySize == 0) FuncPGM.KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
    	if(FuncPGM.KeySize == 0) FuncPGM.KeySize = 10;
    	
	    final EditText KeyTextSize = new ExtEditText(this);
	    KeyTextSize.setId(ItemPGMID++);
	    KeyTextSize.setMaxLines(1);
	    KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
	    KeyTextSize.setWidth(ScreenPos.EditViewSize);
	    KeyTextSize.setMaxEms(2);
	    KeyTextSize.setTypeface(Typeface.MONOSPACE);
	    KeyTextSize.setText(Integer.toString(FuncPGM.KeySize));
	    KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
	    KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
	    KeyTextSize.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    GuideLayout.addView(KeyTextSize, new LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	    KeyTextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		      @Override
		      public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1]; 
					// Two digits are allowed, so sizes range up to 99.
					FilterArray[0] = new InputFilter.LengthFilter(2); 
					KeyTextSize.setFilters(FilterArray); 
		        	IsChanged = true;
		        }
		        else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(KeyTextSize.getWindowToken(),0);  
		        	
					// The typed text is converted through EBCD from its bytes and read back as an
					// int; a result of 0, as for an entry of "0", goes through the same fallback
					// chain.
					EBCD TextSize = new EBCD(KeyTextSize.getText().toString().getBytes());
					FuncPGM.KeySize = TextSize.GetInt();
					
					if(FuncPGM.KeySize == 0) FuncPGM.KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
					if(FuncPGM.KeySize == 0) FuncPGM.KeySize = 10;
		        }
		      }
	    });
	    
    }
    
    /**
     * Image link row. The list holds the names from KeyLogoDB with the no-link text inserted at
     * index 0, and the stored name is matched trimmed and case-insensitively from index 1 on.
     */
    private void CreateBitMapLink() {
    
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BMPLINK),0xff000000);
    	
    	final Spinner BitMapSpinner = new Spinner(this);
    	BitMapSpinner.setId(ItemPGMID++);
	    GuideLayout.addView(BitMapSpinner, new LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	    
	    List<String> Layout = new KeyLogoDB().GetImageList();
		// Inserting at index 0 shifts every image name one place down, which is why the search
		// below starts at 1.
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		final BMPAdapter BmpAdapter = new BMPAdapter(this, R.layout.bmp_spinner, Layout);
		BitMapSpinner.setAdapter(BmpAdapter);
		
		// The stored link is trimmed in place so the comparison ignores padding.
		FuncPGM.BMPLink = FuncPGM.BMPLink.trim();
		for(int i = 1; i < Layout.size(); i++) {
			if(Layout.get(i).trim().equalsIgnoreCase(FuncPGM.BMPLink)) {
				BitMapSpinner.setSelection(i);
				break;
			}
		}

		BitMapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Skips the setup callback so only later selections mark the screen as changed.
			boolean	IsFirst = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				if(!IsFirst) IsChanged = true;
				IsFirst = false;
				// An item id above 0 stores the chosen image name trimmed; id 0, the no-link
				// entry, stores a single space.
				if(BitMapSpinner.getSelectedItemId() > 0) FuncPGM.BMPLink = BitMapSpinner.getSelectedItem().toString().trim();
				else FuncPGM.BMPLink = " ";
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});		
	    
    }
    
    /**
     * Key position row; a two-digit number, with 0 replaced by 1 both when shown and when
     * committed.
     */
    private void CreateKeyPos() {
    	
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION));

    	if(FuncPGM.KeyPos == 0) FuncPGM.KeyPos = 1;
    	
    	
	    final EditText KeyPosInput= new ExtEditText(this);
	    KeyPosInput.setId(ItemPGMID++);
	    KeyPosInput.setMaxLines(1);
	    KeyPosInput.setMaxWidth(ScreenPos.EditViewSize);
	    KeyPosInput.setWidth(ScreenPos.EditViewSize);
	    KeyPosInput.setMaxEms(2);
	    KeyPosInput.setTypeface(Typeface.MONOSPACE);
	    KeyPosInput.setText(Integer.toString(FuncPGM.KeyPos));
	    KeyPosInput.setInputType(InputType.TYPE_CLASS_NUMBER);
	    KeyPosInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
	    KeyPosInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	    GuideLayout.addView(KeyPosInput, new LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	    KeyPosInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		      @Override
		      public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1]; 
					FilterArray[0] = new InputFilter.LengthFilter(2); 
					KeyPosInput.setFilters(FilterArray); 
		        	IsChanged = true;
		        }
		        else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(KeyPosInput.getWindowToken(),0);  
		        	
					// Parsed through EBCD like the text size; for example an entry of "0" is
					// stored as 1.
					EBCD Pos = new EBCD(KeyPosInput.getText().toString().getBytes());
					FuncPGM.KeyPos = Pos.GetInt();
					
					if(FuncPGM.KeyPos == 0) FuncPGM.KeyPos = 1;
		        }
		      }
	    });

	    
    }
    
    /**
     * Key width and key height rows. The width spinner maps position 0 to auto (0) and positions 1
     * to 4 to widths 6, 5, 4 and 3; for example a stored width of 4 preselects position 3.
     */
    private void CreateKeyBoard() {
    	
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYWIDTH));
    										
	    final Spinner KeyWidthSpinner = new Spinner(this);
	    KeyWidthSpinner.setId(ItemPGMID++);
	    GuideLayout.addView(KeyWidthSpinner, new LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	    
	    List<String> Layout = new ArrayList<String>();
	    Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_AUTOWIDTH));
	    Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_6WIDTH));
	    Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_5WIDTH));
	    Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_4WIDTH));
	    Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_3WIDTH));
	    
	    
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, 
					                        		android.R.layout.simple_spinner_item, Layout); 
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    KeyWidthSpinner.setAdapter(dataAdapter);

	    // Any stored width other than 6, 5, 4 or 3 selects auto, and the setup callback then
	    // writes 0 back, so a stored 7 becomes 0.
	    switch(FuncPGM.KeyWidth) {
	    	case 6: KeyWidthSpinner.setSelection(1); break;
	    	case 5: KeyWidthSpinner.setSelection(2); break;
	    	case 4: KeyWidthSpinner.setSelection(3); break;
	    	case 3: KeyWidthSpinner.setSelection(4); break;
	    	default: KeyWidthSpinner.setSelection(0); break;
	    }	    	
	    
	    KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// True only for the setup callback, so that first call stores the mapped width without
			// setting IsChanged.
			boolean	IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				// On a landscape full-HD model the shown item's text is enlarged to 25.
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView)view).setTextSize(25f);
				// ArrayAdapter item ids equal positions, so the switch maps the selected position
				// back to a width.
				switch((int)KeyWidthSpinner.getSelectedItemId()) {
					case 0: FuncPGM.KeyWidth = 0; break;
					case 1: FuncPGM.KeyWidth = 6; break;
					case 2: FuncPGM.KeyWidth = 5; break;
					case 3: FuncPGM.KeyWidth = 4; break;
					case 4: FuncPGM.KeyWidth = 3; break;
		    	}
				if(!IsAutoSelect) IsChanged = true;
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	    
	    GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYHIGTH));

	    final Spinner KeyHeigthSpinner = new Spinner(this);
	    KeyHeigthSpinner.setId(ItemPGMID++);
	    GuideLayout.addView(KeyHeigthSpinner, new LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	    
	    List<String> HeigthLayout = new ArrayList<String>();
	    HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_AUTOHEIGTH));
	    HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_NORMALHEIGTH));
	    HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_ONEHALFHEIGTH));
	    HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_DOUBLEHEIGTH));
	    
	    ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(this, 
	    					                        		android.R.layout.simple_spinner_item, HeigthLayout); 
	    HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    KeyHeigthSpinner.setAdapter(HeigthAdapter);
	    
	    // The height value is used directly as the spinner position (0 auto up to 3 double);
	    // values above the list size reset to 0.
	    if(FuncPGM.KeyHigth > HeigthLayout.size()) FuncPGM.KeyHigth = 0;
	    KeyHeigthSpinner.setSelection(FuncPGM.KeyHigth);
	    
	    KeyHeigthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	      	boolean	IsAutoSelect = true;

	    	@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
	    		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView)view).setTextSize(25f);
				// Stores the selected position as the height value, the inverse of the
				// preselection above.
				FuncPGM.KeyHigth = (int)KeyHeigthSpinner.getSelectedItemId();
				if(!IsAutoSelect) IsChanged = true;
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    	
    }
    
    /**
     * Main key height row, using the same four entries and position mapping as the key height
     * spinner but on MainKeyHigth.
     */
    private void CreateMainKeyHeigth() {
    	
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MAIN_KEYHEIGTH));

	    final Spinner KeyHeigthSpinner = new Spinner(this);
	    KeyHeigthSpinner.setId(ItemPGMID++);
	    GuideLayout.addView(KeyHeigthSpinner, new LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
	    
	    List<String> HeigthLayout = new ArrayList<String>();
	    HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_AUTOHEIGTH));
	    HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_NORMALHEIGTH));
	    HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_ONEHALFHEIGTH));
	    HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_DOUBLEHEIGTH));
	    
	    ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(this, 
	    					                        		android.R.layout.simple_spinner_item, HeigthLayout); 
	    HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    KeyHeigthSpinner.setAdapter(HeigthAdapter);
	    
	    // Values above the list size reset to 0 before preselection.
	    if(FuncPGM.MainKeyHigth > HeigthLayout.size()) FuncPGM.MainKeyHigth = 0;
	    KeyHeigthSpinner.setSelection(FuncPGM.MainKeyHigth);
	    
	    KeyHeigthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	      	boolean	IsAutoSelect = true;

	    	@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
	    		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView)view).setTextSize(25f);
				FuncPGM.MainKeyHigth = (int)KeyHeigthSpinner.getSelectedItemId();
				if(!IsAutoSelect) IsChanged = true;
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    }
    
    /**
     * Main group row. Its entries are "Main", then "LeftMain" and "RightMain" only when layout 3
     * is in use, then the names from FunctionDB.GetFunctionByLink, then the no-link text last.
     */
    private void CreateMainGroup() { 
    
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN));
		
		final Spinner MainGroup = new Spinner(this);
		MainGroup.setId(ItemPGMID++);
		GuideLayout.addView(MainGroup, new LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		
		List<String> MainSpinnerLayout = new ArrayList<String>();
    	MainSpinnerLayout.add(MainActivity.getMainContext().getString(R.string.Main));
		if(GeneralSysPGM.getInstance().Use_Layout_3()) {
			MainSpinnerLayout.add(MainActivity.getMainContext().getString(R.string.LeftMain));
			MainSpinnerLayout.add(MainActivity.getMainContext().getString(R.string.RigthMain));
		}
    	MainSpinnerLayout.addAll(new FunctionDB().GetFunctionByLink());
    	MainSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		
		ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(this, 
		                        		android.R.layout.simple_spinner_item, MainSpinnerLayout); 
		HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MainGroup.setAdapter(HeigthAdapter);
		// Position 0 stays selected when no entry matches; for example a stored "LeftMain" with
		// layout 3 off matches nothing and the setup callback overwrites KeyMain with "Main".
		MainGroup.setSelection(0);
		for (int i = 0; i < MainSpinnerLayout.size(); i++) {
			// Exact comparison after trimming both sides, so case differences do not match.
			if (MainSpinnerLayout.get(i).trim().compareTo(FuncPGM.KeyMain.trim()) == 0) {
				MainGroup.setSelection(i);
				break;
			}
		}

		MainGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			boolean	IsAutoSelect = true;

	    	@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
	    		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView)view).setTextSize(25f);
				// Stores the selected entry's text as shown, untrimmed, including the no-link text
				// when that is chosen.
				FuncPGM.KeyMain = MainGroup.getSelectedItem().toString();
				if(!IsAutoSelect) IsChanged = true;
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
    }

    /**
     * Link group row; free text up to 24 characters, stored trimmed on focus loss or on Done.
     */
    private void CreateLinkGroup() {

    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENLINK));

        final EditText LinkGroup = new ExtEditText(this);
	    LinkGroup.setId(ItemPGMID++);
	    LinkGroup.setMaxLines(1);
	    LinkGroup.setMaxWidth(ScreenPos.DblEditViewSize);
	    LinkGroup.setWidth(ScreenPos.DblEditViewSize);
	    LinkGroup.setMaxEms(24); 
	    LinkGroup.setTypeface(Typeface.MONOSPACE);
	    LinkGroup.setText(FuncPGM.KeyLink.trim());
	    LinkGroup.setInputType(InputType.TYPE_CLASS_TEXT);
	    LinkGroup.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    GuideLayout.addView(LinkGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

	    LinkGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		      @Override
		      public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
					InputFilter[] FilterArray = new InputFilter[1]; 
					FilterArray[0] = new InputFilter.LengthFilter(24); 
					LinkGroup.setFilters(FilterArray); 
		        	IsChanged = true;
		        }
		        else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LinkGroup.getWindowToken(),0);  
		        	
					// Unlike the name fields, focus is only cleared here and not moved to
					// FocusLayout.
					FuncPGM.KeyLink = LinkGroup.getText().toString().trim();
		        	LinkGroup.clearFocus();
		        }
		      }
	    });

	    LinkGroup.setOnEditorActionListener( new TextView.OnEditorActionListener() {

	    	@Override
	    	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    		if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LinkGroup.getWindowToken(),0);  
		        	
					FuncPGM.KeyLink = LinkGroup.getText().toString().trim();
					LinkGroup.clearFocus();
	    			// Returning true consumes Done, so the platform's default action is not run
	    			// after the commit.
	    			return true;
	    		}
	    			
	    		return false;
	    	}
	    } );

    	
    }
    
    
    
    /**
     * Builds the lookup table, creates the panel for FuncKeyNo and lets it add its rows to the
     * scroll area with FuncPGM as the shared record.
     */
    private void CreateFunctionPGM() {
    	
    	SetKeyActivityTbl();
    	
    	// The lookup uses the key number, not FuncPGM.FunctionCode; a key with no entry gives a
    	// null class, GetFuncInstance then returns null and no panel rows are added.
    	CurKeyPGMActvity = GetFuncInstance(KeyActivityTable.get(FuncKeyNo));
    	if(CurKeyPGMActvity != null) {
    		// The panel writes into the same FuncPGM object that the common rows edit, and
    		// StartPGMSetting is called only after its parameters are set.
    		CurKeyPGMActvity.SetParameter(MyContext, ScrollViewLayout, 
    									  ScreenPos.GuideLineSize, GuideAreaWidth,
										  FuncPGM);
    		CurKeyPGMActvity.StartPGMSetting();
    	}
    	
    }
    
    /**
     * Maps each function code to the panel class that edits its extra settings; several codes
     * share a class, and many map to NopActivity.
     */
    private void SetKeyActivityTbl() { 
    	
    	KeyActivityTable.put(FuncCode.FC_CASH, FinKeyActivity.class);
    	// The literal key 2 maps to FinKeyActivity alongside the cash and credit codes.
    	KeyActivityTable.put(2, FinKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CREDIT, FinKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CARD, CardKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_COUPON, CouponActivity.class);
    	KeyActivityTable.put(FuncCode.FC_NB, NBKeyActivity.class);
    	
    	KeyActivityTable.put(FuncCode.FC_ITEMNO, ItemNoActivity.class);
    	KeyActivityTable.put(FuncCode.FC_DEPTNO, DepartmentNoActivity.class);
    	KeyActivityTable.put(FuncCode.FC_NORMRCT, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PRICE, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_REDPRICE, RedPriceActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PRICECHANGE, PriceChangeActivity.class);
    	KeyActivityTable.put(FuncCode.FC_LOAN, LoanActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CLERK, ClerkNoActivity.class);
    	KeyActivityTable.put(FuncCode.FC_GROUPNO, GroupNoActivity.class);
    	KeyActivityTable.put(FuncCode.FC_ABSORPTION, LoanActivity.class);
    	
    	KeyActivityTable.put(FuncCode.FC_SUBDEPTNO, SubDeptNoActivity.class);
    	KeyActivityTable.put(FuncCode.FC_ST, SubTotalActivity.class);
    	KeyActivityTable.put(FuncCode.FC_ERRCOR, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_VOID, VoidKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_VOIDCOR, VoidCorActivity.class);
    	KeyActivityTable.put(FuncCode.FC_REFOUND, RefoundActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CANCEL, CancelActivity.class);
    	KeyActivityTable.put(FuncCode.FC_MDST, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_VOUCHER_SALES, VoucherKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_DEPOSIT, DepositPGMActivity.class);
    	KeyActivityTable.put(FuncCode.FC_TIP, NopActivity.class);
    	
    	KeyActivityTable.put(FuncCode.FC_VLD, ValidationActivity.class);
    	KeyActivityTable.put(FuncCode.FC_QRCODE, QRCodeActivity.class);
    	KeyActivityTable.put(FuncCode.FC_RECEIPT, ReceiptActivity.class);
    	KeyActivityTable.put(FuncCode.FC_RECEIPTCOPY, RctCopyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PLEDGE, PledgeActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PLEDGEFIN, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_HOUSEBON, HouseBonActivity.class);
    	KeyActivityTable.put(FuncCode.FC_EATIN, EatInKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_TAKEOUT, EatInKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PO, RC_PO_Activity.class);
    	KeyActivityTable.put(FuncCode.FC_RC, RC_PO_Activity.class);
    	KeyActivityTable.put(FuncCode.FC_CURRENCY, CurrencyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PER_MINUS, DiscountActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PER_PLUS, DiscountActivity.class);
    	KeyActivityTable.put(FuncCode.FC_EURO_MINUS, DiscountActivity.class);
    	KeyActivityTable.put(FuncCode.FC_EURO_PLUS, DiscountActivity.class);
    	
    	KeyActivityTable.put(FuncCode.FC_SLIP, SlipPrintActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CHECK, CheckNoActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CHECKNO, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_TBLTRS, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_SEPCHK, SepKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_OPENCHK, OpenChkKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CLKTRANS, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_OPEN_1, OpenKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_OPEN_2, NopActivity.class);
    	
    	KeyActivityTable.put(FuncCode.FC_REOPEN, ReOpenKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_LOCATION, LocationActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CUSTNOENTRY, CustNoKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_RCT_ON_OFF, RCTOnOffActivity.class);
    	KeyActivityTable.put(FuncCode.FC_EFT, EFTActivity.class);
    	KeyActivityTable.put(FuncCode.FC_NOSALE, NoSaleActivity.class);
    	KeyActivityTable.put(FuncCode.FC_NUMBER, NumberKeyActivity.class);
    	
      	KeyActivityTable.put(FuncCode.FC_ROOM, RoomKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CONDIMENT, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PREPARATION, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PULLDOWN, PullDownActivity.class);
    	KeyActivityTable.put(FuncCode.FC_KETTENBON, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_ORDERCHANGE, OrderChangeActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PAYMENTCHG, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CASHBACK, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PRICESIFT, PriceSftActivity.class);
    	KeyActivityTable.put(FuncCode.FC_ADDTEXT, AddTextActivity.class);
    	KeyActivityTable.put(FuncCode.FC_TEXTRECALL, TextRecallActivity.class);
    	KeyActivityTable.put(FuncCode.FC_STOCKINQUIRY, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PRICEINQUIRY, PriceInquiryActivity.class);
    	KeyActivityTable.put(FuncCode.FC_JOURNAL, JournalViewActivity.class);

    	// All ten function table codes share FunctionActivity, and the six function key codes
    	// below share FunctionKeyActivity.
    	KeyActivityTable.put(FuncCode.FC_FUNCTBL_0, FunctionActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCTBL_1, FunctionActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCTBL_2, FunctionActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCTBL_3, FunctionActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCTBL_4, FunctionActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCTBL_5, FunctionActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCTBL_6, FunctionActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCTBL_7, FunctionActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCTBL_8, FunctionActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCTBL_9, FunctionActivity.class);
    	KeyActivityTable.put(FuncCode.FC_SELECTION, SelectKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCKEY_1, FunctionKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCKEY_2, FunctionKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCKEY_3, FunctionKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCKEY_4, FunctionKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCKEY_5, FunctionKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_FUNCKEY_6, FunctionKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CHECK_FREE, NopActivity.class);
    	
    	KeyActivityTable.put(FuncCode.FC_CUSTOMER, CustomerActivity.class);
    	KeyActivityTable.put(FuncCode.FC_ACCOUNT, CustAccountActivity.class);
    	KeyActivityTable.put(FuncCode.FC_INQUIRY, InquiryActivity.class);
    	KeyActivityTable.put(FuncCode.FC_ADJUST, AdjustActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CUSTTABLETRANS, CustTblTrsActivity.class);
    	
    	KeyActivityTable.put(FuncCode.FC_SHUT_DOWN, ShutDownKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_REORG, ReOrgKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_MANAGER, ManagerKeyActivity.class);

    	KeyActivityTable.put(FuncCode.FC_TIMEATTEND, TimeAttendActivity.class);
    	
    	KeyActivityTable.put(FuncCode.FC_ORDERENTRY, OrderEntryActivity.class);
    	
    	KeyActivityTable.put(FuncCode.FC_ORDERPROPOSAL, OrderProposalActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PREORDER, PreOrderActivity.class);

    	KeyActivityTable.put(FuncCode.FC_PGM, ProgKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_LOGO_SEND, NopActivity.class);
    	KeyActivityTable.put(FuncCode.FC_PRINT_PGM, PGMPrintActivity.class);
    	KeyActivityTable.put(FuncCode.FC_NETWORK_PGM, NetPGMKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_NETBATCH_PGM, NetBatchPGMActivity.class);
    	KeyActivityTable.put(FuncCode.FC_BACKUP, BackupKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_RESTORE, NopActivity.class);

    	KeyActivityTable.put(FuncCode.FC_REPORT, RepKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_BATCHREPORT, BatchRepActivity.class);
    	KeyActivityTable.put(FuncCode.FC_NET_REPORT, NetRepKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_NET_BATCHREPORT, NetBatchRepActivity.class);
    	KeyActivityTable.put(FuncCode.FC_MNYDEC, MnyDecKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_MEDIAPLAYER, MediaPlayerActivity.class);
    	KeyActivityTable.put(FuncCode.FC_REPORTER, NopActivity.class);

    	KeyActivityTable.put(FuncCode.FC_REQUEST, RequestActivity.class);
    	KeyActivityTable.put(FuncCode.FC_WEBBROUSER, BrowserKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_EXTERNAL_APP, ExtAppKeyActivity.class);
    	KeyActivityTable.put(FuncCode.FC_CLOUDMANAGER, NopActivity.class);
    	
    }

	/**
	 * Creates a panel by reflection through the class's no-argument constructor. A null class
	 * raises NullPointerException, and it or any access or instantiation failure is printed and
	 * turns into a null return.
	 */
	private KeyPGMActivity GetFuncInstance(Class<? extends KeyPGMActivity> Function) {
		
		KeyPGMActivity 	NextTable = null;
		
		try {
			NextTable = Function.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	
		return NextTable;
	}

	
	/**
	 * Scanner input is not accepted on this screen and is answered with ERR_WRONGMODE; the Dallas
	 * key and NFC callbacks below do the same.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {
		return ErrorNo.ERR_WRONGMODE;
	}
	
	@Override
	public int ExecuteDallasKey(String DallasID) {
		return ErrorNo.ERR_WRONGMODE;
	}
	
	@Override
	public int ExecuteNFCKey(String NFCID) {
		return ErrorNo.ERR_WRONGMODE;
	}

	/**
	 * Gives the responder caller this activity as context.
	 */
	@Override
	public Context GetMainContext() {
		return this;
	}

	/**
	 * Gives the responder caller the root layout.
	 */
	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}

	/**
	 * Performs the confirmed delete. Only a record with a stored number above 0 is deleted from
	 * FunctionDB, then journalled, and the result is RESULT_FIRST_USER; a never-saved record just
	 * closes with RESULT_CANCELED. Returns 0.
	 */
	@Override
	public int ExecuteDelButton() {

		PGMErrorGuide.ClearError();

		Intent intent = new Intent();
		if(FuncPGM.DBRecNo > 0) {
			// Here the database delete happens before the journal entry, the reverse of the order
			// Save uses.
			new FunctionDB().DeleteData(FuncPGM);
			new FuncKeyJournal().StoreFunckeyDelete(FuncPGM,MyContext);
			setResult(Activity.RESULT_FIRST_USER, intent);
		}
		else setResult(Activity.RESULT_CANCELED, intent);
		finish();

		return 0;
	}

	/**
	 * Break only clears the shown message and leaves the screen open with all edits kept; returns
	 * 0.
	 */
	@Override
	public int ExecuteBreakButton() {

		PGMErrorGuide.ClearError();
		
		return 0;
	}

}
