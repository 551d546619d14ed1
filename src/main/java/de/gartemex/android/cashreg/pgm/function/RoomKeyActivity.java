/*
 * Offers two settings on separate lines: a numeric credit key id kept in a RoomNoPGM, and a fixed
 * room number string kept in ClassLink. StartPGMSetting loads RoomNoPGM from ClassFunkPGM before
 * building either line, so the first editor shows the loaded id. Both editors store their value
 * when they lose focus or when Done is pressed. Gaining focus on either editor sets
 * FuncKeySet.IsChanged, even if nothing is then typed. GetFuncPGM hands the RoomNoPGM data back
 * for saving.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.RoomNoPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class RoomKeyActivity extends KeyPGMActivity
{
	//class to handle PGM data
	RoomNoPGM KeyPGM = new RoomNoPGM();
	
    @Override
    public void StartPGMSetting()
    {
		// Without a context nothing is read into KeyPGM and no views are built.
		if (ClassContext == null)
		{
			return;
		}
		//reading PGM data
		KeyPGM.ReadPGM(ClassFunkPGM);
		//now we create the GUI to change data
		CreatePGM();
		CreateRoomNoInput();
    }
    
    /**
     * Returns the data built from KeyPGM, not ClassFunkPGM, so only changes written into KeyPGM
     * are saved.
     */
    @Override
    public EBCD GetFuncPGM()
    {
		//return the values for saving
    	return KeyPGM.GetPGMData();
    }
	
    
    /**
     * Builds the credit key line with a right-aligned three-digit editor followed by a label. The
     * label sits inside its own RelativeLayout.
     */
    private void CreatePGM()
    {
		//first line
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM),Color.BLACK);
    	
		// editor to enter the credit key id
		final EditText ItemMaxEntryInput = new ExtEditText(ClassContext);
		
		ItemMaxEntryInput.setMaxLines(1);
		ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
		ItemMaxEntryInput.setMaxEms(3);
		ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE);
		ItemMaxEntryInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		ItemMaxEntryInput.setText(String.valueOf(KeyPGM
				.GetKreditKeyID()));
		ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT,
			ScreenPos.AddTextHigth));
		// On focus the editor is limited to three digits and the screen is marked changed. On
		// focus loss any typed value is parsed, the stored id is normalized, and the editor shows
		// the result.
		ItemMaxEntryInput.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View arg0, boolean IsFocused) {
				final int maxLength = 3;
				if (IsFocused) {
					// set the MaxLen filter;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(
						maxLength);
					ItemMaxEntryInput.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager) RoomKeyActivity.this.ClassContext
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							ItemMaxEntryInput.getWindowToken(), 0);
					// Empty text is not parsed, so the previous id is kept and shown again.
					if (ItemMaxEntryInput.getText().toString().length() > 0)
					{
						KeyPGM.SetKreditKeyID(Integer.valueOf(ItemMaxEntryInput
								.getText().toString()));
					}
					
					// An id of 0 or above 999 becomes 1, e.g. typing "0" leaves 1 in KeyPGM and in
					// the editor. With the three-digit filter typed input stays at most 999, so
					// the upper bound matters for an id that was already stored.
					if (KeyPGM
							.GetKreditKeyID() > 999
							|| KeyPGM.GetKreditKeyID() == 0)
					{	
						KeyPGM.SetKreditKeyID(1);
					}
					// After the filter is set again, setText shows the normalized id, e.g. "0" is
					// replaced by "1".
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ItemMaxEntryInput.setFilters(FilterArray);
					ItemMaxEntryInput.setText(String
						.valueOf(KeyPGM.GetKreditKeyID()));
				}
		    }
		});
		
		
		// Done repeats the focus-loss steps, so the id is stored and normalized whether the user
		// leaves the field or presses Done.
		ItemMaxEntryInput.setOnEditorActionListener(new OnEditorActionListener()
		{
		    @Override
		    public boolean onEditorAction(TextView arg0, int ActionID,
			    KeyEvent arg2) {
				if (ActionID == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) RoomKeyActivity.this.ClassContext
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							ItemMaxEntryInput.getWindowToken(), 0);
					ItemMaxEntryInput.clearFocus();
					if (ItemMaxEntryInput.getText().toString().length() > 0)
					{
						KeyPGM.SetKreditKeyID(Integer.valueOf(ItemMaxEntryInput
								.getText().toString()));
					}

					if (KeyPGM
							.GetKreditKeyID() > 999
							|| KeyPGM.GetKreditKeyID() == 0)
					{	
						KeyPGM.SetKreditKeyID(1);
						
					}
					ItemMaxEntryInput.setText(String
						.valueOf(KeyPGM.GetKreditKeyID()));
					// True consumes Done; any other action returns false and is left to the
					// default handling.
					return true;
				}
				return false;
		    }

		});
		TextView MaxEntryText = new TextView(ClassContext);
		MaxEntryText.setText(SysMsg.GetPGMText(SysMsg.PGM_KREDITKEY_ID));
		MaxEntryText.setTextColor(Color.BLACK);
		
		// HD FullHD Settings with resolution dependecies
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
		{	
			// Label text size is 30 on a landscape Full HD display and 16 otherwise.
			MaxEntryText.setTextSize(30);}
		else
		{	
			MaxEntryText.setTextSize(16);
		}
		
		MaxEntryText.setGravity(Gravity.CENTER_VERTICAL);
				
		RelativeLayout.LayoutParams MaxEntryLayout = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT,
			ScreenPos.AddTextHigth);
		MaxEntryLayout.setMargins(15, 10, 0, 0);
		
		// The label goes into its own RelativeLayout, so its 15 pixel left and 10 pixel top
		// margins apply inside that container.
		RelativeLayout MaxEntryView = new RelativeLayout(ClassContext);
		GuideLayout.addView(MaxEntryView, new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth));
		MaxEntryView.addView(MaxEntryText, MaxEntryLayout);
    }
    
    /**
     * Builds the fixed room number line. The editor starts from ClassLink and writes its text back
     * to ClassLink unparsed, so leading zeros and an empty string are kept as typed.
     */
    private void CreateRoomNoInput()
    {
		//first line with the info text for the fixed room number
    	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_FIX_ROOMNO),Color.BLACK);
		
    	//now editor to change the room number
		final EditText ItemPriceInput = new ExtEditText(ClassContext);
		ItemPriceInput.setMaxLines(1);
		ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setMaxEms(12);
		ItemPriceInput.setTypeface(Typeface.MONOSPACE);
		ItemPriceInput.setGravity(Gravity.RIGHT);
		ItemPriceInput.setText(ClassLink);
		
		ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The whole number is selected when the field gains focus, so typing replaces it.
		ItemPriceInput.setSelectAllOnFocus(true);
		GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT,
			ScreenPos.AddTextHigth));

		ItemPriceInput.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean IsFocused) {
				if (IsFocused) {
					// set the MaxLen filter;
					InputFilter[] FilterArray = new InputFilter[1];
					//length of room number is max 12
					FilterArray[0] = new InputFilter.LengthFilter(12);
					ItemPriceInput.setFilters(FilterArray);
					FuncKeySet.IsChanged = true;
				} else {
					InputMethodManager imm = (InputMethodManager) RoomKeyActivity.this.ClassContext
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							ItemPriceInput.getWindowToken(), 0);
					//set the string into our global link
					ClassLink = ItemPriceInput.getText().toString();			
				}
		    }
		});
		
		ItemPriceInput.setOnEditorActionListener(new OnEditorActionListener() {
			
		    @Override
		    public boolean onEditorAction(TextView arg0, int ActionID,KeyEvent arg2)
		    {
		    	if (ActionID == EditorInfo.IME_ACTION_DONE) {
					
					InputMethodManager imm = (InputMethodManager) RoomKeyActivity.this.ClassContext
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
					//set the string into our global link
					ClassLink = ItemPriceInput.getText().toString();
		    	}
		    	// False is returned even for Done, so the default Done handling still runs after
		    	// ClassLink is updated.
		    	return false;

		    }

		});    	
		
		
    }
       
}
