package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.network.LoxBoxClient;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

/**
 * Settings screen built row by row with AddNextLine. Each input writes to GeneralSysPGM as soon as
 * it is committed, and IsChanged records that something was touched.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc {
	private int ItemPGMID;
	private boolean IsChanged;

	/**
	 * The activity itself serves as the main context.
	 */
	@Override
	public Context GetMainContext() {
		return this;
	}

	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}

	/**
	 * The scanned code is ignored. Scanner, Dallas key and NFC input all return the same code, 47.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {
		return 47;
	}

	/**
	 * Break and delete keys need no handling here and return 0.
	 */
	@Override
	public int ExecuteBreakButton() {
		return 0;
	}

	@Override
	public int ExecuteDelButton() {
		return 0;
	}

	@Override
	public int ExecuteDallasKey(String DallasID) {
		return 47;
	}

	@Override
	public int ExecuteNFCKey(String NFCID) {
		return 47;
	}

	/**
	 * Builds the A4 printer address row: four three-digit fields separated by dot labels, then a
	 * label in its own nested layout. Each field is stored separately through its own
	 * GeneralSysPGM setter.
	 */
	private void CreateA4PrinterIP() {
		int IPEntryWidth;
		RelativeLayout RelDummyView;
		TextView CheckNoText, Point1View = null, Point2View = null, Point3View = null;
		RelativeLayout.LayoutParams TextViewLayout;
		LinearLayout GuideLayout;

		// Fields are 60 wide by default. Landscape full HD uses 100, matching the larger text size
		// of 30 set below.
		IPEntryWidth = 60;
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_A4PRINTER_ADRESS));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			IPEntryWidth = 100;
		}
		final EditText IPAddress_0 = new EditText(this);
		IPAddress_0.setMaxLines(1);
		IPAddress_0.setMaxWidth(IPEntryWidth);
		IPAddress_0.setWidth(IPEntryWidth);
		IPAddress_0.setMaxEms(3);
		IPAddress_0.setTypeface(Typeface.MONOSPACE);
		IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// The field starts with the stored octet as decimal text.
		IPAddress_0.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_0()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			IPAddress_0.setTextSize(30.0F);
		}
		IPAddress_0.setTextColor(Color.BLACK);
		IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
		IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
		IPAddress_0.setSelectAllOnFocus(true);
		GuideLayout.addView(IPAddress_0, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
		// Focus is used both to install the length limit and to commit the value.
		IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Gaining focus alone sets IsChanged, even if the user leaves without editing. The
				// three-character filter is added here, not at creation, so setText with the
				// stored value runs with no filter.
				if(hasFocus) {
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IPAddress_0.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
					String Input = IPAddress_0.getText().toString().trim();
					// An empty field is stored as 0 instead of being passed to Integer.valueOf,
					// which would throw on an empty string. The number keyboard and the
					// three-character filter keep the rest to at most three digits, so the value
					// is 0 to 999.
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_0(Integer.valueOf(Input));
					IPAddress_0.clearFocus();
				}
			}
		});
		IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
					String Input = IPAddress_0.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_0(Integer.valueOf(Input));
					// clearFocus fires the focus listener with hasFocus false, so the octet is
					// parsed and stored a second time; both writes use the same text, so the
					// stored value does not change.
					IPAddress_0.clearFocus();
				}
				// Returning false leaves the Done action to the default handling as well.
				return false;
			}
		});
		Point1View = new TextView(this);
		Point1View.setText(".");
		Point1View.setTextColor(Color.BLACK);
		Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
		RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		Point1Layout.setMargins(10, 15, 0, 0);
		GuideLayout.addView(Point1View, Point1Layout);
		// Octets 1 to 3 repeat the setup and listeners of octet 0; only the getter and setter
		// differ.
		final EditText IPAddress_1 = new EditText(this);
		IPAddress_1.setMaxLines(1);
		IPAddress_1.setMaxWidth(IPEntryWidth);
		IPAddress_1.setWidth(IPEntryWidth);
		IPAddress_1.setMaxEms(3);
		IPAddress_1.setTypeface(Typeface.MONOSPACE);
		IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_1()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			IPAddress_1.setTextSize(30.0F);
		}
		IPAddress_1.setTextColor(Color.BLACK);
		IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
		IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
		IPAddress_1.setSelectAllOnFocus(true);
		GuideLayout.addView(IPAddress_1, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
		IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IPAddress_1.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
					String Input = IPAddress_1.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_1(Integer.valueOf(Input));
					IPAddress_1.clearFocus();
				}
			}
		});
		IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
					String Input = IPAddress_1.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_1(Integer.valueOf(Input));
					IPAddress_1.clearFocus();
				}
				return false;
			}
		});
		Point2View = new TextView(this);
		Point2View.setText(".");
		Point2View.setTextColor(Color.BLACK);
		Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
		RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		Point2Layout.setMargins(10, 15, 0, 0);
		GuideLayout.addView(Point2View, Point2Layout);
		final EditText IPAddress_2 = new EditText(this);
		IPAddress_2.setMaxLines(1);
		IPAddress_2.setMaxWidth(IPEntryWidth);
		IPAddress_2.setWidth(IPEntryWidth);
		IPAddress_2.setMaxEms(3);
		IPAddress_2.setTypeface(Typeface.MONOSPACE);
		IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_2()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			IPAddress_2.setTextSize(30.0F);
		}
		IPAddress_2.setTextColor(Color.BLACK);
		IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
		IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
		IPAddress_2.setSelectAllOnFocus(true);
		GuideLayout.addView(IPAddress_2, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
		IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IPAddress_2.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
					String Input = IPAddress_2.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_2(Integer.valueOf(Input));
					IPAddress_2.clearFocus();
				}
			}
		});
		IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
					String Input = IPAddress_2.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_2(Integer.valueOf(Input));
					IPAddress_2.clearFocus();
				}
				return false;
			}
		});
		Point3View = new TextView(this);
		Point3View.setText(".");
		Point3View.setTextColor(Color.BLACK);
		Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
		RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		Point3Layout.setMargins(10, 15, 0, 0);
		GuideLayout.addView(Point3View, Point3Layout);
		final EditText IPAddress_3 = new EditText(this);
		IPAddress_3.setMaxLines(1);
		IPAddress_3.setMaxWidth(IPEntryWidth);
		IPAddress_3.setWidth(IPEntryWidth);
		IPAddress_3.setMaxEms(3);
		IPAddress_3.setTypeface(Typeface.MONOSPACE);
		IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_3()));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			IPAddress_3.setTextSize(30.0F);
		}
		IPAddress_3.setTextColor(Color.BLACK);
		IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
		IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
		IPAddress_3.setSelectAllOnFocus(true);
		GuideLayout.addView(IPAddress_3, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
		IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					int maxLength = 3;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					IPAddress_3.setFilters(FilterArray);
					IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
					String Input = IPAddress_3.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_3(Integer.valueOf(Input));
					IPAddress_3.clearFocus();
				}
			}
		});
		IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
					String Input = IPAddress_3.getText().toString().trim();
					if (Input.isEmpty()) Input = "0";
					GeneralSysPGM.getInstance().SetA4PrinterIPAddress_3(Integer.valueOf(Input));
					IPAddress_3.clearFocus();
				}
				return false;
			}
		});
		// The nested layout places the label after the fourth field with its own margins, without
		// shifting the input fields.
		RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
		CheckNoText = new TextView(this);
		TextViewLayout = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP));
		CheckNoText.setTextColor(Color.BLACK);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);
	}

	/**
	 * Builds the TSE row. On VR200 hardware the QR-code signature option depends on the receipt
	 * printer setup; the tax-rate option is always added.
	 */
	private void CreateTSEUsing() {
		boolean DoDisplay;
		PrinterDB CurPrinter;
		PrinterDB.PrinterData PrinterTypeData;
        LinearLayout GuideLayout;

        DoDisplay = true;
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_TSE));
		// The signature-as-QR-code option is hidden on VR200 hardware with an internal receipt printer
		if (ModelSupport.getInstance().IsVR200Hardware()) {
			CurPrinter = new PrinterDB();
			PrinterTypeData = new PrinterDB.PrinterData();
			PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER), PrinterTypeData);
			// Connection is read only when DBRecNo is above 0. If no receipt printer record is
			// found, the option stays visible.
			if (PrinterTypeData.DBRecNo > 0) {
				if (PrinterTypeData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL))) {
					DoDisplay = false;
				}
			}
		}
		if (DoDisplay) {
			final CheckBox Box2 = new ExtCheckBox(this);
			Box2.setChecked(GeneralSysPGM.getInstance().PrintSignatureAsQRCode());
			Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_QRCODE_AS_SIGNATUR));
			Box2.setTextColor(Color.BLACK);
			// Ids come from ItemPGMID in the order the boxes are built. When this box is hidden,
			// Box1 takes the id this box would have had, so Box1's id depends on the hardware
			// check.
			Box2.setId(ItemPGMID++);
			GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			Box2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					GeneralSysPGM.getInstance().SetPrintSignatureAsQRCode(Box2.isChecked());
					// Each toggle saves the flag at once, clears LoxBoxClient.IPAdress and marks
					// the screen changed; nothing waits for the screen to close.
					LoxBoxClient.IPAdress = "";
					IsChanged = true;
				}
			});
		}
		// The tax-rate option is added on every model, after the optional QR-code box.
		final CheckBox Box1 = new ExtCheckBox(this);
		Box1.setChecked(GeneralSysPGM.getInstance().ChangeTaxRates());
		Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_TSE_TAX_CHANGE));
		Box1.setTextColor(Color.BLACK);
		Box1.setId(ItemPGMID++);
		GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Box1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GeneralSysPGM.getInstance().SetChangeTaxRates(Box1.isChecked());
				// Like the QR-code option, this write is immediate and also clears
				// LoxBoxClient.IPAdress.
				LoxBoxClient.IPAdress = "";
				IsChanged = true;
			}
		});
	}

}
