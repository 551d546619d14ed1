/*
 * Shows the option screen for the clerk key: it loads the key's stored settings into a ClerkKeyPGM
 * and shows a numeric field for the clerk's secret number. When the bakery licence is present, two
 * more checkboxes are added. The number is written back into KeyPGM when the field loses focus or
 * the keyboard's Done action fires. Both paths parse the text through one shared EBCD object.
 * Checkbox clicks write their state directly, and every edit path sets FuncKeySet.IsChanged.
 * GetFuncPGM returns the edited data.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ClerkKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;

public class ClerkNoActivity extends KeyPGMActivity {

	ClerkKeyPGM KeyPGM = new ClerkKeyPGM();
	
    public void StartPGMSetting() {
		
		// Without a context no views can be built, so the method leaves the screen empty and
		// KeyPGM keeps its defaults.
		if (this.ClassContext == null) return;
		
        KeyPGM.ReadPGM(ClassFunkPGM);
        
        CreateSecretNoInput();
        
        // The bakery options are added only under this licence; without it, their KeyPGM settings
        // keep the values read from storage.
        if (MainActivity.HasBakeryAppLicence)
        	CreateAddBakeryPGM();
    }

    public EBCD GetFuncPGM() {
    	return KeyPGM.GetPGMData();
    } 
    
    private void CreateSecretNoInput() {
    	
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERKSECRETNO), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
    	
    	// Serves as both the display source and the parse buffer; the focus listener and the Done
    	// listener both overwrite it before calling SetSecretNo, so its value after the first edit
    	// is whatever was last typed.
    	final EBCD ClerkNo = new EBCD(KeyPGM.GetSecretNo());
		

    	final EditText SecretIntput = new ExtEditText(ClassContext);
    	// Gives the field an id computed from the PGMScreenIds end value plus 100, separate from
    	// the ids handed out through PGMScreenIds.
    	SecretIntput.setId(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 100);
    	SecretIntput.setMaxLines(1);
    	SecretIntput.setMaxWidth(ScreenPos.EditViewSize);
    	SecretIntput.setWidth(ScreenPos.EditViewSize);
    	SecretIntput.setMaxEms(6);
    	SecretIntput.setTypeface(Typeface.MONOSPACE);
    	// Shows the stored number through EBCD's six-place formatting, matching the six-character
    	// limit set on focus.
    	SecretIntput.setText(ClerkNo.toFormatedString(6));
    	// A number input type brings up a numeric keyboard, so the text is expected to hold digits
    	// for fromFormatedString.
    	SecretIntput.setInputType(InputType.TYPE_CLASS_NUMBER);
    	SecretIntput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	SecretIntput.setGravity(Gravity.RIGHT);
    	GuideLayout.addView(SecretIntput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
    	
    	SecretIntput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// On focus the field gets a six-character length limit, and the key setup is
				// marked changed even if the user then types nothing.
				if (hasFocus) {
					int maxLength = 6;
				    InputFilter[] FilterArray = new InputFilter[1];
				    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				    SecretIntput.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				}
				else {
					// HIDE Keyboard
					InputMethodManager imm = (InputMethodManager)ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SecretIntput.getWindowToken(), 0);
					
					// Converts the typed text into ClerkNo, and its integer value becomes the
					// stored secret number.
					ClerkNo.fromFormatedString(SecretIntput.getText().toString().getBytes());
					KeyPGM.SetSecretNo(ClerkNo.GetInt());
					
					// Calling clearFocus here can fire this listener again with hasFocus false,
					// which repeats the same parse and store with the same text.
					SecretIntput.clearFocus();
				}
			}});
    	
    	SecretIntput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
					// HIDE Keyboard
					InputMethodManager imm = (InputMethodManager)ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SecretIntput.getWindowToken(), 0);
					
					// Uses the same parse and store steps as the focus-loss path, so pressing Done
					// saves the number without leaving the field.
					ClerkNo.fromFormatedString(SecretIntput.getText().toString().getBytes());
					KeyPGM.SetSecretNo(ClerkNo.GetInt());
					
					SecretIntput.clearFocus();
		        }
		        // Returning false lets the default Done handling continue after the number has
		        // been stored.
		        return handled;
			}
    	});    	
	}
    
    
    private void CreateAddBakeryPGM() {
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BAKERY_FEATURES));
    	CheckBox ClerkAssignmentBox = new CheckBox(ClassContext);
    	ClerkAssignmentBox.setChecked(KeyPGM.DoClerkAssignment());
    	ClerkAssignmentBox.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_CLERK_ASSIGNMENT));
    	ClerkAssignmentBox.setTextColor(Color.BLACK);
    	
    	GuideLayout.addView(ClerkAssignmentBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		
    	ClerkAssignmentBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				KeyPGM.SetClerkAssignment(ClerkAssignmentBox.isChecked());
				// Each click stores the box's new state and flags the key setup as changed.
				FuncKeySet.IsChanged = true;
			} 
		});

    	GuideLayout = AddNextLine(null);
    	
    	CheckBox NoSignOnUpdateBox = new CheckBox(ClassContext);
    	NoSignOnUpdateBox.setChecked(KeyPGM.DoNoSignOnUpdate());
    	NoSignOnUpdateBox.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_SIGN_ON_UPDATE));
    	NoSignOnUpdateBox.setTextColor(Color.BLACK);
    	
    	GuideLayout.addView(NoSignOnUpdateBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		
    	NoSignOnUpdateBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				KeyPGM.SetNoSignOnUpdate(NoSignOnUpdateBox.isChecked());
				FuncKeySet.IsChanged = true;
			} 
		});
    }
    
    /**
     * Returns the inherited ClassPrice unchanged; nothing in this class sets it.
     */
    public EBCD GetPrice() {
		return ClassPrice;
	}
}
