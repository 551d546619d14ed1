/*
 * Builds a settings line where an IP address is entered as four numeric fields separated by dots,
 * each filled from and written back to ClassFunkPGM. StartPGMSetting first picks the field width
 * for the device, then builds the line, which reads IPEntryWidth. The four fields use the argument
 * pairs (10, 3), (7, 3), (4, 3) and (1, 3), in that order, both for GetDigitData when filling the
 * text and for SetDigitData when storing it. Values are stored only when a field loses focus,
 * after an empty entry or one above 254 has been replaced by "000". GetFuncPGM returns the same
 * ClassFunkPGM object that those listeners update.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class RequestActivity extends KeyPGMActivity{
	/**
	 * Width in pixels of each of the four IP fields, applied through setWidth and setMaxWidth; 60
	 * unless StartPGMSetting changes it.
	 */
	int IPEntryWidth = 60;
	
    @Override
    public void StartPGMSetting() {
		// Without a context no views can be created, so the screen stays empty and the width is
		// left unchanged.
		if (ClassContext == null) {
			return;
		}
		// The Full HD landscape check runs after the mobile check, so a device matching both ends
		// with 120, not 240.
		if (MainActivity.IsMobile)IPEntryWidth = 240;//240 for mobile
		// HD FullHD Settings with resolution dependecies
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())IPEntryWidth = 120;
		// Must come after the width is chosen, because every field reads IPEntryWidth when it is
		// created.
		CreateSecretNoInput();
    }

    @Override
    public EBCD GetFuncPGM() {
		// Returns ClassFunkPGM itself, so it carries whatever the focus listeners have written
		// with SetDigitData up to this call.
		return ClassFunkPGM;
    }

    /**
     * Adds one line with the prompt text, then the four IP fields with a dot label between each
     * pair. Each field gets its own focus listener with the same logic and a different argument
     * pair for SetDigitData.
     */
    private void CreateSecretNoInput() {
		//adding first line for entering the IP address
	    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REQUEST_IP),
		    Color.BLACK);
	    // Buffers hold the initial text for each field, taken from ClassFunkPGM before any view
	    // exists.
	    StringBuffer IP1 = new StringBuffer();
	    StringBuffer IP2 = new StringBuffer();
	    StringBuffer IP3 = new StringBuffer();
	    StringBuffer IP4 = new StringBuffer();
	    IP1.append(ClassFunkPGM.GetDigitData(10, 3));
	    IP2.append(ClassFunkPGM.GetDigitData(7, 3));
	    IP3.append(ClassFunkPGM.GetDigitData(4, 3));
	    IP4.append(ClassFunkPGM.GetDigitData(1, 3));
	    
	    // Declared final so the anonymous focus listener below can read and change it.
	    final EditText IP1Adress = new ExtEditText(ClassContext);
	    // Row height comes from ScreenPos.AddTextHigth, with a 10 pixel left and 15 pixel top
	    // margin; the dot labels use the same values so the row lines up.
	    RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(
		    LayoutParams.WRAP_CONTENT,
		    ScreenPos.AddTextHigth);
	    EditTextLayout.setMargins(10, 15, 0, 0);
	    IP1Adress.setMaxLines(1);
	    IP1Adress.setMaxWidth(IPEntryWidth);
	    IP1Adress.setWidth(IPEntryWidth);
	    IP1Adress.setMaxEms(3);
	    IP1Adress.setTypeface(Typeface.MONOSPACE);
	    IP1Adress.setText(IP1.toString());
	    IP1Adress.setTextColor(Color.BLACK);
	    // Number input brings up a numeric keyboard.
	    IP1Adress.setInputType(InputType.TYPE_CLASS_NUMBER);
	    IP1Adress.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
	    GuideLayout.addView(IP1Adress, EditTextLayout);
	    // On focus the field is limited to three characters and its text is selected. On focus
	    // loss the keyboard is hidden, the entry is checked and then stored.
	    IP1Adress.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View arg0, boolean IsFocused) {
				final int maxLength = 3;
				if (IsFocused) {
					// set the MaxLen filter;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(
						maxLength);
					// The length filter is installed only when the field gains focus, so the text
					// set at creation is not cut by it.
					IP1Adress.setFilters(FilterArray);
					// Selecting all lets the first keystroke replace the old octet instead of
					// adding to it.
					IP1Adress.selectAll();
				} else {
					InputMethodManager imm = (InputMethodManager) RequestActivity.this.ClassContext
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							IP1Adress.getWindowToken(), 0);
					// Empty text or a value above 254 becomes "000": "300" and "255" are replaced,
					// "192" is kept. The empty check has to come first, because Integer.valueOf on
					// an empty string throws.
					if (IP1Adress.getText().toString().length() == 0
							|| Integer.valueOf(IP1Adress.getText()
							.toString()) > 254) {
						IP1Adress.setText("000");
					}
					// Integer.valueOf drops leading zeros, so "000" is stored as 0 and "010" as
					// 10.
					RequestActivity.this.ClassFunkPGM.SetDigitData(10, 3, Integer.valueOf(IP1Adress
						.getText().toString()));
					IP1Adress.clearFocus();
				}
		    }
	    });

	    // Dot label between the first and second octet; it has the same margins and height as the
	    // fields.
	    TextView Point1View = new TextView(ClassContext);
	    Point1View.setText(".");
	    Point1View.setTextColor(Color.BLACK);
	    Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
	    RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(
		    LayoutParams.WRAP_CONTENT,
		    ScreenPos.AddTextHigth);
	    Point1Layout.setMargins(10, 15, 0, 0);
	    GuideLayout.addView(Point1View, Point1Layout);
	    
	    final EditText IP2Adress = new ExtEditText(ClassContext);
	    RelativeLayout.LayoutParams IP2Layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		    ScreenPos.AddTextHigth);
	    IP2Layout.setMargins(10, 15, 0, 0);
	    IP2Adress.setMaxLines(1);
	    IP2Adress.setMaxWidth(IPEntryWidth);
	    IP2Adress.setWidth(IPEntryWidth);
	    IP2Adress.setMaxEms(3);
	    IP2Adress.setTypeface(Typeface.MONOSPACE);
	    IP2Adress.setText(IP2.toString());
	    IP2Adress.setTextColor(Color.BLACK);
	    IP2Adress.setInputType(InputType.TYPE_CLASS_NUMBER);
	    IP2Adress.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
	    GuideLayout.addView(IP2Adress, IP2Layout);
	    IP2Adress.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View arg0, boolean IsFocused) {
				final int maxLength = 3;
				if (IsFocused) {
					// set the MaxLen filter;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(
						maxLength);
					IP2Adress.setFilters(FilterArray);
					IP2Adress.selectAll();
				} else {
					InputMethodManager imm = (InputMethodManager) RequestActivity.this.ClassContext
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							IP2Adress.getWindowToken(), 0);
					if (IP2Adress.getText().toString().length() == 0
							|| Integer.valueOf(IP2Adress.getText()
							.toString()) > 254) {
						IP2Adress.setText("000");
					}
					RequestActivity.this.ClassFunkPGM.SetDigitData(7, 3, Integer.valueOf(IP2Adress
						.getText().toString()));
					IP2Adress.clearFocus();
					// Each field after the first also clears focus on the field to its left.
					IP1Adress.clearFocus();
				}
		    }
	    });
	    
	    TextView Point2View = new TextView(ClassContext);
	    Point2View.setText(".");
	    Point2View.setTextColor(Color.BLACK);
	    Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
	    RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(
		    LayoutParams.WRAP_CONTENT,
		    ScreenPos.AddTextHigth);
	    Point2Layout.setMargins(10, 15, 0, 0);
	    GuideLayout.addView(Point2View, Point2Layout);
	    
	    final EditText IP3Adress = new ExtEditText(ClassContext);
	    RelativeLayout.LayoutParams IP3Layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		    ScreenPos.AddTextHigth);
	    IP3Layout.setMargins(10, 15, 0, 0);
	    IP3Adress.setMaxLines(1);
	    IP3Adress.setMaxWidth(IPEntryWidth);
	    IP3Adress.setWidth(IPEntryWidth);
	    IP3Adress.setMaxEms(3);
	    IP3Adress.setTypeface(Typeface.MONOSPACE);
	    IP3Adress.setText(IP3.toString());
	    IP3Adress.setTextColor(Color.BLACK);
	    IP3Adress.setInputType(InputType.TYPE_CLASS_NUMBER);
	    IP3Adress.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
	    GuideLayout.addView(IP3Adress, IP3Layout);
	    IP3Adress.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View arg0, boolean IsFocused) {
				final int maxLength = 3;
				if (IsFocused) {
					// set the MaxLen filter;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(
						maxLength);
					IP3Adress.setFilters(FilterArray);
					IP3Adress.selectAll();
				} else {
					InputMethodManager imm = (InputMethodManager) RequestActivity.this.ClassContext
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							IP3Adress.getWindowToken(), 0);
					if (IP3Adress.getText().toString().length() == 0
							|| Integer.valueOf(IP3Adress.getText()
							.toString()) > 254) {
						IP3Adress.setText("000");
					}
					RequestActivity.this.ClassFunkPGM.SetDigitData(4, 3, Integer.valueOf(IP3Adress
						.getText().toString()));
					IP3Adress.clearFocus();
					IP2Adress.clearFocus();
				}
		    }
	    });
	    
	    TextView Point3View = new TextView(ClassContext);
	    Point3View.setText(".");
	    Point3View.setTextColor(Color.BLACK);
	    Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
	    RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(
		    LayoutParams.WRAP_CONTENT,
		    ScreenPos.AddTextHigth);
	    Point3Layout.setMargins(10, 15, 0, 0);
	    GuideLayout.addView(Point3View, Point3Layout);
	    
	    final EditText IP4Adress = new ExtEditText(ClassContext);
	    RelativeLayout.LayoutParams IP4Layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		    ScreenPos.AddTextHigth);
	    IP4Layout.setMargins(10, 15, 0, 0);
	    IP4Adress.setMaxLines(1);
	    IP4Adress.setMaxWidth(IPEntryWidth);
	    IP4Adress.setWidth(IPEntryWidth);
	    IP4Adress.setMaxEms(3);
	    IP4Adress.setTypeface(Typeface.MONOSPACE);
	    IP4Adress.setText(IP4.toString());
	    IP4Adress.setTextColor(Color.BLACK);
	    IP4Adress.setInputType(InputType.TYPE_CLASS_NUMBER);
	    IP4Adress.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
	    GuideLayout.addView(IP4Adress, IP4Layout);
	    IP4Adress.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View arg0, boolean IsFocused) {
				final int maxLength = 3;
				if (IsFocused) {
					// set the MaxLen filter;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(
						maxLength);
					IP4Adress.setFilters(FilterArray);
					IP4Adress.selectAll();
				} else {
					InputMethodManager imm = (InputMethodManager) RequestActivity.this.ClassContext
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							IP4Adress.getWindowToken(), 0);
					if (IP4Adress.getText().toString().length() == 0
							|| Integer.valueOf(IP4Adress.getText()
							.toString()) > 254) {
						IP4Adress.setText("000");
					}
					RequestActivity.this.ClassFunkPGM.SetDigitData(1, 3, Integer.valueOf(IP4Adress
						.getText().toString()));
					IP4Adress.clearFocus();
					IP3Adress.clearFocus();
				}
		    }
	    });
    }

    
    /**
     * ClassPrice is returned unchanged; this screen does not edit it.
     */
    @Override
    public EBCD GetPrice() {
		return ClassPrice;
    }
   
}
