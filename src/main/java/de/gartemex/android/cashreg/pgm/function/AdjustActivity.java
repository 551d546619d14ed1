/*
 * Builds the settings screen for a customer adjust function key and keeps it in step with that
 * key's program data. StartPGMSetting decodes the key's program into KeyPGM, and every widget
 * takes its start value from KeyPGM and writes user changes back, setting FuncKeySet.IsChanged.
 * GetFuncPGM hands the edited data back to the caller. The spinner at the top chooses points mode
 * or prepaid mode. Because the check box label and the rows below it depend on that mode, a mode
 * change tears down and rebuilds the whole area.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CustAdjustKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief This class makes the functionality of PGM-Setting  
 * <ul>
 * <li> Adding next Line for Items 
 * <li> Creating Type, Text, Point and Bonus of item  
 * </ul>  
*/ 
public class AdjustActivity extends KeyPGMActivity 
{
	/**
	 * Decoded program of the key being edited, shared by all listeners below; it must be filled by
	 * ReadPGM before any row is built.
	 */
	CustAdjustKeyPGM KeyPGM = new CustAdjustKeyPGM();
	
	/**
	 * @brief This method starts the adjust PGM-Setting
	 */ 
	@Override
	public void StartPGMSetting()
	{
		// Without a context no views can be created, so nothing is read or shown.
		if (ClassContext == null) return; 
		// Must come before CreatePGMArea, since every row reads its initial state from KeyPGM.
		KeyPGM.ReadPGM(ClassFunkPGM); 
		CreatePGMArea();
	}
	
	/**
	 * @brief Function gives pgm data to caller. 
	 */ 
	@Override
	public EBCD GetFuncPGM()
	{
		return KeyPGM.GetPGMData(); 
	}	
	
	public void CreatePGMArea()
	{
		// On a rebuild, removes the rows added last time, starting at StartView, so a mode change
		// does not leave two copies of the settings.
		if (CountViews > 0)
		{
			ScrollViewLayout.removeViews(StartView, CountViews); 
		}
		CountViews = 0;
		
		SetKeyUse(); 
		CreatePGMSetting(); 
	}
	
	// ************************************
	//	Create Adjust Settings 
	// ************************************
	
	private void SetKeyUse()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_EFTKEY_AS), Color.BLACK);
		
		Spinner CustSpinner; 
		CustSpinner = new Spinner(ClassContext); 
		GuideLayout.addView(CustSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.FILL_PARENT));

		List<String> Layout = new ArrayList<String>();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS)); 
		Layout.add(1, SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREPAID)); 
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CustSpinner.setAdapter(dataAdapter);
		// Index 1 is prepaid and 0 is points, matching the order in which the two texts were added
		// at indices 0 and 1 above.
		CustSpinner.setSelection((KeyPGM.KeyAsPrePaid() == true) ? 1 : 0);
		
		CustSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			// A Spinner reports its initial selection through onItemSelected once after setup.
			// This flag skips that first call. Otherwise opening the screen would mark it changed
			// and rebuild, and the rebuilt spinner would fire again, rebuilding endlessly.
			boolean IsAutoSelect = true; 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
			{
				// Enlarges the shown item on full HD landscape screens; the cast relies on
				// simple_spinner_item producing a TextView.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				{
					TextView tv = (TextView) view; 
					tv.setTextSize(25.0f);
				}
				
				if (IsAutoSelect != true)
				{ 
					KeyPGM.SetKeyAsPrePaid((pos == 1) ? true : false); 
					FuncKeySet.IsChanged = true; 
					// Rebuild so that the check box label and the amount/bonus or points rows
					// match the newly chosen mode.
					CreatePGMArea(); 
				}
				IsAutoSelect = false; 
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{}
		});	
		
	}
	
	private void CreatePGMSetting()
	{
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));

		CheckBox Box1 = new ExtCheckBox(ClassContext);
		Box1.setChecked(KeyPGM.AddValue()); 
		// In prepaid mode the option refers to an amount, otherwise to points.
		if (KeyPGM.KeyAsPrePaid()) Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_ADD_AMOUNT) + "   "); 
		else Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_ADD_POINTS) + "   ");  
		Box1.setTextColor(Color.BLACK); 
		GuideLayout.addView(Box1,  new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box1.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View arg0)
			{
				KeyPGM.SetAddValue(Box1.isChecked()); 
				FuncKeySet.IsChanged = true; 
			}
		});
		
		// On vertical layouts each check box gets its own untitled line; otherwise all three share
		// the caption's line.
		if (ModelSupport.getInstance().IsVerticalPGM())
		{
			GuideLayout = AddNextLine(null); 
		}
		
		CheckBox Box2 = new ExtCheckBox(ClassContext);
		Box2.setChecked(KeyPGM.ClearCard()); 
		Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_CLEAR_CARD) + "   ");
		Box2.setTextColor(Color.BLACK);
		GuideLayout.addView(Box2,  new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box2.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View arg0)
			{
				KeyPGM.SetClearCard(Box2.isChecked());
				FuncKeySet.IsChanged = true; 
			}
		});
		
		if (ModelSupport.getInstance().IsVerticalPGM())
		{
			GuideLayout = AddNextLine(null); 
		}
		
		CheckBox Box3 = new ExtCheckBox(ClassContext);
		Box3.setChecked(KeyPGM.CreateCustCard()); 
		Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_CREATE_CUSTCARD) + "   ");
		Box3.setTextColor(Color.BLACK); 
		GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box3.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View arg0)
			{
				KeyPGM.SetCreateCustCard(Box3.isChecked());
				FuncKeySet.IsChanged = true;  
			}
		});
		
		// The ticket system rows, voucher flag and tax link, exist only in prepaid mode.
		if (KeyPGM.KeyAsPrePaid())
		{
			// Ticket System 
			GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TICKETSYSTEM));

			CheckBox Box5 = new ExtCheckBox(ClassContext);
			Box5.setChecked(KeyPGM.CardIsOnePurposeVoucher());
			Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_SINGLE_VOUCHER));
			Box5.setTextColor(Color.BLACK);
			GuideLayout.addView(Box5,  new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			Box5.setOnClickListener(new View.OnClickListener() 
			{				
				@Override
				public void onClick(View arg0)
				{
					KeyPGM.SetCardIsOnePurposeVoucher(Box5.isChecked());
					FuncKeySet.IsChanged = true;  
				}
			});	

			GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TAXLINK));
			Spinner TaxLinkSpinner; 
			TaxLinkSpinner = new Spinner(ClassContext); 
			GuideLayout.addView(TaxLinkSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.FILL_PARENT));
			List<String> Layout = new TaxPgmDB().GetAllTaxLink(); 
			// Puts the "no tax link" entry at index 0, so a stored value of 0 means no link and
			// value k selects the k-th tax link from the database. With 3 tax links the spinner
			// holds 4 entries.
			Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOTAXLINK));
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, Layout);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			TaxLinkSpinner.setAdapter(dataAdapter);
			
			// A stored index past the list, for example 5 when only 4 entries exist, is reset to 0
			// so the selection stays valid. This reset does not set IsChanged.
			if (KeyPGM.GetOnePurposeVoucherTax() >= TaxLinkSpinner.getCount()) KeyPGM.SetOnePurposeVoucherTax(0); 
			TaxLinkSpinner.setSelection(KeyPGM.GetOnePurposeVoucherTax());
			
			TaxLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
				boolean IsAutoSelect = true; 
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
				{
					if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
					{
						TextView tv = (TextView) view; 
						tv.setTextSize(25.0f);
					}
					// Stored on every call, including the automatic first one; that first call
					// writes back the position already selected, so only user picks flag a change.
					KeyPGM.SetOnePurposeVoucherTax(TaxLinkSpinner.getSelectedItemPosition());
					if (IsAutoSelect != true)
					{ 
						FuncKeySet.IsChanged = true; 
					}
					IsAutoSelect = false; 
					
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) 
				{}
			});	
		}
		
		
		// Prepaid mode shows an amount field and a bonus field. Points mode shows a single
		// whole-number points field.
		if (KeyPGM.KeyAsPrePaid())
		{
			GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_AMOUNT));
			
			final EditText ItemPriceInput = new ExtEditText(ClassContext); 
			ItemPriceInput.setMaxLines(1); 
			ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize); 
			ItemPriceInput.setWidth(ScreenPos.EditViewSize);
			ItemPriceInput.setMaxEms(6); 
			ItemPriceInput.setTypeface(Typeface.MONOSPACE); 
			ItemPriceInput.setGravity(Gravity.RIGHT | Gravity.CENTER); 
			
			// The start text comes from the inherited price, formatted to width 6.
			ItemPriceInput.setText(GetPrice().toFormatedString(6)); 
			
			ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER); 
			ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			ItemPriceInput.setSelectAllOnFocus(true); 
			
			GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
			ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() 
			{		
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
					{
						// While editing, input is capped at 5 characters. On leaving the field the
						// cap is raised to 10 before setText, because length filters also apply to
						// setText and would otherwise cut the reformatted text.
						InputFilter[] FilterArray = new InputFilter[] {
	            			new InputFilter.LengthFilter(5) 
	            		};
						ItemPriceInput.setFilters(FilterArray);
						// Gaining focus alone counts as a change, even if the text is left as it
						// was.
						FuncKeySet.IsChanged = true; 
					}
					else
					{
				        InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
				        EBCD Rate = new EBCD(); 
		    			// The typed text is parsed into an EBCD and stored as the price. The field
		    			// then shows the stored price, reformatted to width 10.
		    			Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
		    			SetPrice(Rate);				
		                if (KeyPGM.KeyAsPrePaid()) // **** if amount save in price, edit amount
		                {
		                	Rate.SetDpCt(EBCD.GetAmtDpCt()); 
		                }
		    			InputFilter[] FilterArray = new InputFilter[] {
		            			new InputFilter.LengthFilter(10) 
		            		};
		            	ItemPriceInput.setFilters(FilterArray);
		    			ItemPriceInput.setText(GetPrice().toFormatedString(10));			                
					}
				}
			});
			
			// Done does the same parse, store and reformat as leaving the field, then drops focus.
			// That focus loss runs the focus listener, which parses the reformatted text a second
			// time. Returning false leaves the action to default handling as well.
			ItemPriceInput.setOnEditorActionListener(new OnEditorActionListener() 
			{					
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
	                if(actionId == EditorInfo.IME_ACTION_DONE)
	                {
				        InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
				        EBCD Rate = new EBCD(); 
		    			Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
		    			SetPrice(Rate);				
		    			Rate.SetDpCt(EBCD.GetAmtDpCt()); 
		    			
	                	InputFilter[] FilterArray = new InputFilter[] {
	                			new InputFilter.LengthFilter(10) 
	                		};
	                	ItemPriceInput.setFilters(FilterArray); 
		    			
		    			ItemPriceInput.setText(GetPrice().toFormatedString(10));			                
		                ItemPriceInput.clearFocus();
	                }
					return false;
				}
			});	
			
			
			
			
			GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_BONUS));
			
			final EditText ItemMaxEntryInput = new ExtEditText(ClassContext); 
			// Bonus points are held as an integer in KeyPGM but shown here with a decimal count of
			// 2.
			EBCD Value = new EBCD(KeyPGM.GetPoints()); 
			Value.SetDpCt(2); 
			ItemMaxEntryInput.setMaxLines(1); 
			ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize); 
			ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
			ItemMaxEntryInput.setMaxEms(5); 
			ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE); 
			ItemMaxEntryInput.setGravity(Gravity.RIGHT | Gravity.CENTER); 
			ItemMaxEntryInput.setText(Value.toFormatedString(4)); 
			ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER); 
			// No editor action listener is attached, so the bonus is stored only when the field
			// loses focus.
			ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
			ItemMaxEntryInput.setSelectAllOnFocus(true); 
			
			GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
			ItemMaxEntryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() 
			{		
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
					{
						// At most 4 characters may be typed. As with the amount, the cap is raised
						// to 10 before the reformatted text is set back.
						InputFilter[] FilterArray = new InputFilter[] {
	            			new InputFilter.LengthFilter(4) 
	            		};
						ItemMaxEntryInput.setFilters(FilterArray);
						FuncKeySet.IsChanged = true; 
					}
					else
					{
				        InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(), 0);
				        
				        EBCD Value = new EBCD(); 
	    				Value.fromFormatedString(ItemMaxEntryInput.getText().toString().getBytes());
	    				// Decimal count 0 before GetInt yields the whole number to store; the
	    				// count is then set back to 2 so the field redisplays in the same form it
	    				// started with.
	    				Value.SetDpCt(0); 
	    				KeyPGM.SetPoints(Value.GetInt());
	    				Value.SetDpCt(2); 
	    			    				
		                	InputFilter[] FilterArray = new InputFilter[] {
		            			new InputFilter.LengthFilter(10) 
		            		};
		                	ItemMaxEntryInput.setFilters(FilterArray);
	            			ItemMaxEntryInput.setText(Value.toFormatedString(10));
					}
				}
			});
		}
		else
		{
			GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_POINTS));
			
			final EditText ItemMaxEntryInput = new ExtEditText(ClassContext); 
			ItemMaxEntryInput.setMaxLines(1); 
			ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize); 
			ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
			ItemMaxEntryInput.setMaxEms(7); 
			ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE); 
			ItemMaxEntryInput.setGravity(Gravity.RIGHT | Gravity.CENTER); 
			// In points mode the stored integer is shown as plain digits.
			ItemMaxEntryInput.setText(String.valueOf(KeyPGM.GetPoints()));  
			ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER); 
			ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
			ItemMaxEntryInput.setSelectAllOnFocus(true); 
			
			GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
			ItemMaxEntryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() 
			{		
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
					{
						// With number input and 4 characters, the entered points range from 0 to
						// 9999.
						int maxLength = 4; 
						
						InputFilter[] FilterArray = new InputFilter[] {
	            			new InputFilter.LengthFilter(maxLength) 
	            		};
						ItemMaxEntryInput.setFilters(FilterArray);
						FuncKeySet.IsChanged = true; 					
					}
					else
					{
				        InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(), 0);
				        // Empty or unparsable text makes Integer.valueOf throw, and the points
				        // become 0. The field's text is left as typed, so an emptied field stays
				        // empty while 0 is stored.
				        try
						{
				        	KeyPGM.SetPoints(Integer.valueOf(ItemMaxEntryInput.getText().toString()));    				
	    				} 
	    				catch (Exception e)
						{
	    					KeyPGM.SetPoints(0);
	    				}
					}
										
				}
			});
		}
	}
	
}
