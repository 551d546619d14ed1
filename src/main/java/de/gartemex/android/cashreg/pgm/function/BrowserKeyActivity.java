/*
 * Builds the settings screen for a browser key: one text field for the web address, which is kept
 * in the inherited ClassLink. StartPGMSetting decodes the key's program into KeyPGM, and
 * GetFuncPGM returns the data from it; no widget here edits KeyPGM. The address is taken from the
 * field when it loses focus or when Done is pressed, and is stored trimmed.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.NBKeyPGM;

/**
 * @brief This class makes the PGM-Setting of the browser key:
 * input of the web address.
*/ 
public class BrowserKeyActivity extends KeyPGMActivity 
{
	/**
	 * Filled by ReadPGM in StartPGMSetting, and read only in GetFuncPGM.
	 */
	NBKeyPGM KeyPGM = new NBKeyPGM(); 
	
	
	@Override
	public void StartPGMSetting()
	{
		if (ClassContext == null) return; 
		KeyPGM.ReadPGM(ClassFunkPGM); 
		CreateWepAddressInput(); 
	}
	
	/**
	 * @brief Function gives pgm data to caller. 
	 */ 
	@Override
	public EBCD GetFuncPGM()
	{
		return KeyPGM.GetPGMData();
	}
	
	/**
	 * @brief Function gives ClassPrice to caller. 
	 */ 
	@Override
	public EBCD GetPrice()
	{
		// Returns the inherited price field as it stands.
		return ClassPrice;
	}
	
	
	private void CreateWepAddressInput()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_WEP_ADDRESS));
		
		// An empty link is replaced by a default address, so the field never starts blank.
		if (ClassLink.isEmpty())
			ClassLink = "http://www.register.example/"; 
		
		final EditText LinkGroup = new ExtEditText(ClassContext); 
		LinkGroup.setMaxLines(1); 
		LinkGroup.setMaxWidth(ScreenPos.DblEditViewSize); 
		LinkGroup.setWidth(ScreenPos.DblEditViewSize);
		LinkGroup.setMaxEms(200); 
		LinkGroup.setTypeface(Typeface.MONOSPACE); 
		LinkGroup.setText(ClassLink.trim()); 
		LinkGroup.setInputType(InputType.TYPE_CLASS_TEXT); 
		LinkGroup.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		GuideLayout.addView(LinkGroup, new RelativeLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		LinkGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{		
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// The 200-character cap is set only when the field gains focus, so the initial
					// text is not cut by it.
					int maxLength = 200; 
					
					InputFilter[] FilterArray = new InputFilter[] {
            			new InputFilter.LengthFilter(maxLength) 
            		};
					LinkGroup.setFilters(FilterArray);
				}
				else
				{
			        InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(LinkGroup.getWindowToken(), 0);
			        // Leaving the field is where the typed address is kept; surrounding spaces are
			        // dropped.
			        ClassLink = LinkGroup.getText().toString().trim();                
		            LinkGroup.clearFocus();
				}
			}
		});
		
		LinkGroup.setOnEditorActionListener(new OnEditorActionListener() 
		{					
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
			        InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(LinkGroup.getWindowToken(), 0);
	        		// Stores the address, and clearing focus then runs the focus listener, which
	        		// stores the same trimmed text again. Returning true consumes the Done action.
	        		ClassLink = LinkGroup.getText().toString().trim();                
	                LinkGroup.clearFocus();
                    return true;
                }
				return false;
			}
		});
	}	
	
}
