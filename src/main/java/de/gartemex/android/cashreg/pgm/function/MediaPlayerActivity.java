/*
 * Builds the settings screen for a key whose only editable value is a media file name.
 * StartPGMSetting loads the key's program into an NBKeyPGM and then adds one labelled, single-line
 * text field. The field starts with the trimmed ClassLink. When the field loses focus or the
 * keyboard's Done action fires, the trimmed text is written back to ClassLink. GetFuncPGM and
 * GetPrice only report values, and StartPGMSetting has to run first so that KeyPGM holds the
 * loaded program.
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

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.NBKeyPGM;

public class MediaPlayerActivity extends KeyPGMActivity {
	//---------------------------------
	// Declaration
	//---------------------------------
	NBKeyPGM KeyPGM=new NBKeyPGM();

	//--------------------------------------------------------------------------------------------------------
	// Name:				StartPGMSetting,KeyPGMActivity
	//
	// Description:			Abstract Class to Override
	//
	// Input Parameter:		-
	//
	// Output Parameter:	-
	//
	//--------------------------------------------------------------------------------------------------------
	@Override
	public void StartPGMSetting() {
		// Every view built below needs ClassContext, so without a context nothing is read or
		// created.
		if(ClassContext==null) return;
		// Fills KeyPGM from the stored function program; GetFuncPGM later reports this object's
		// data.
		KeyPGM.ReadPGM(ClassFunkPGM);

		CreateMediaNameInput();
	}
	//--------------------------------------------------------------------------------------------------------
	// Name:				GetFuncPGM,KeyPGMActivity
	//
	// Description:			Get the PGM Data
	//
	// Input Parameter:		-
	//
	// Output Parameter:	PGMValue
	//
	//--------------------------------------------------------------------------------------------------------
	@Override
	public EBCD GetFuncPGM() {
		// No setter on KeyPGM is called anywhere on this screen, so this returns the data as
		// ReadPGM loaded it.
		return KeyPGM.GetPGMData();
	}
	//--------------------------------------------------------------------------------------------------------
	// Name:				GetPrice,KeyPGMActivity
	//
	// Description:			Get the Price
	//
	// Input Parameter:		-
	//
	// Output Parameter:	Price
	//
	//--------------------------------------------------------------------------------------------------------
	@Override
	public EBCD GetPrice() {
		// Returns the inherited price field unchanged; this screen never edits it.
		return ClassPrice;
	}
	//--------------------------------------------------------------------------------------------------------
	// Name:				CreateMediaNameInput
	//
	// Description:			Input of Media File Name
	//
	// Input Parameter:		
	//
	// Output Parameter:	-
	//
	//--------------------------------------------------------------------------------------------------------
	private void CreateMediaNameInput() {
		//---- Variable
		LinearLayout GuideLayout;
		
		//---- Create
		GuideLayout=AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MEDIA_FILENAME));

	    // Declared final so the anonymous focus and editor listeners below can read and clear it.
	    final EditText LinkGroup=new ExtEditText(ClassContext);
	    LinkGroup.setMaxLines(1);
	    LinkGroup.setMaxWidth(ScreenPos.DblEditViewSize);
	    LinkGroup.setWidth(ScreenPos.DblEditViewSize);
	    LinkGroup.setMaxEms(20);
	    LinkGroup.setTypeface(Typeface.MONOSPACE);
	    // ClassLink must not be null here, or trim() throws before the screen is built.
	    LinkGroup.setText(ClassLink.trim());
	    LinkGroup.setInputType(InputType.TYPE_CLASS_TEXT);
	    // Puts a Done action on the soft keyboard; the editor action listener below handles it.
	    LinkGroup.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    // Height comes from ScreenPos.AddTextHigth, while the width wraps the content inside the
	    // limits set above.
	    GuideLayout.addView(LinkGroup,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));

	    LinkGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {
	            if(hasFocus){
		    	    // setMaxEms above only limits the width; this filter is what limits typed
		    	    // input to 20 characters, and it is installed once the field gains focus.
		    	    int maxLength = 20;
		    	    InputFilter[] FilterArray = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
		    	    LinkGroup.setFilters(FilterArray);
	            } else {
	                // Losing focus hides the soft keyboard and then stores the entry.
	                InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(LinkGroup.getWindowToken(), 0);
	                
	                // Surrounding blanks are dropped, so "  intro.mp3 " is stored as "intro.mp3".
	                ClassLink=LinkGroup.getText().toString().trim();
	                LinkGroup.clearFocus();
	            }
	        }
	     });

	    LinkGroup.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Done runs the same steps as losing focus: hide the keyboard, store the trimmed
	            // text and release focus.
	            if(actionId==EditorInfo.IME_ACTION_DONE){
	                InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(LinkGroup.getWindowToken(), 0);
	                
	                ClassLink=LinkGroup.getText().toString().trim();
	                LinkGroup.clearFocus();
	                // Returning true consumes the Done action; any other action returns false and
	                // is left to default handling.
	                return true;
	            }
	            return false;
	        }
	     });
	}
	//--------------------------------------------------------------------------------------------------------
}
