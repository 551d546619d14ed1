package de.gartemex.android.cashreg.pgm;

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
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

public class GeneralSetting extends PGMDisplay implements RspFunc
{
	/**
	 * Running counter for view IDs. Each created checkbox takes the current value and advances it
	 * by one.
	 */
	private int		ItemPGMID; //Items fuer PGM
	
	/**
	 * Set by any checkbox click or octet focus gain in this screen. It is never reset here.
	 */
	private boolean IsChanged;

	/**
	 * Builds the external customer display section. It contains the licensed checkboxes, the HDMI
	 * checkbox, the four-part IP entry of the external display, and the EPSON checkbox, which is
	 * always present.
	 */
	private void CreateExternCustDisplay()
	{
		LinearLayout GuideLayout 	   = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_EXT_CUSTDISPLAY));
		// The width is in pixels and is used as both width and max width for every octet field. It
		// is 60 normally and 100 on full-HD landscape displays.
		int 		 IPEntryWidth  	= 60;
		
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)		//Full-HD display: wider IP entry fields
			IPEntryWidth 		   	= 100;

		// The section appears with a customer display licence or on small-HDMI hardware. The HDMI
		// checkbox shows in both cases. The other checkboxes and the IP entry need the licence.
		if(MainActivity.HasCustomerDisplayLicence == true || ModelSupport.getInstance().IsSmallHDMIDisplayHardware() == true)
		{
			if(MainActivity.HasCustomerDisplayLicence == true)
			{
				//Externes Kundendisplay benutzen
				final CheckBox Box1 = new ExtCheckBox(this);
				Box1.setChecked(GeneralSysPGM.getInstance().UseExternalCustDisplay());
				Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_EXT_CUSTDISP));
				Box1.setTextColor(Color.BLACK);
				// IDs are handed out in creation order. Adding, removing or reordering checkboxes
				// shifts the IDs of every later item in this screen.
				Box1.setId(ItemPGMID++);
				GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				Box1.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// Every checkbox writes straight into the GeneralSysPGM singleton on
						// click. Unticking a box takes effect at once, and IsChanged only records
						// that something was touched.
						GeneralSysPGM.getInstance().SetExternalCustDisplay(Box1.isChecked());
						IsChanged = true;
					}
				});

				// On VR100 models each checkbox gets its own line. On other models the licensed
				// checkboxes share one row.
				if(ModelSupport.getInstance().IsVR100ModelType() == true)
					GuideLayout = AddNextLine(null);

				//Usage of VideoControl display
				final CheckBox Box2 = new ExtCheckBox(this);
				Box2.setChecked(GeneralSysPGM.getInstance().SendJournalData());
				Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_VIDEO_CONTROL));
				Box2.setTextColor(Color.BLACK);
				Box2.setId(ItemPGMID++);


				GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				Box2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						GeneralSysPGM.getInstance().SetSendJournalData(Box2.isChecked());
						IsChanged = true;
					}
				});

				if(ModelSupport.getInstance().IsVR100ModelType() == true)
					GuideLayout = AddNextLine(null);

				//Usage of Kitchen display
				final CheckBox Box3 = new ExtCheckBox(this);
				Box3.setChecked(GeneralSysPGM.getInstance().SendKitchenData());
				Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_KITCHEN_MONITOR));
				Box3.setTextColor(Color.BLACK);
				Box3.setId(ItemPGMID++);
				GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				Box3.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						GeneralSysPGM.getInstance().SetSendKitchenData(Box3.isChecked());
						IsChanged = true;
					}
				});

			
				// A fresh line is opened here only in the licensed case. Without the licence, the
				// HDMI checkbox lands on the same line as the section title from the top of this
				// method.
				GuideLayout = AddNextLine(null);
			}
			
			final CheckBox Box4 = new ExtCheckBox(this);
			Box4.setChecked(GeneralSysPGM.getInstance().IsHDMICustDisplay());
			Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_HDMI_CUSTDISPLAY));
			Box4.setTextColor(Color.BLACK);
			Box4.setId(ItemPGMID++);
			GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			Box4.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					GeneralSysPGM.getInstance().SetHDMIDCustDisplay(Box4.isChecked());
					IsChanged = true;
				}
			});					
			
			// The IP entry appears only with the licence, not on small-HDMI hardware alone.
			if(MainActivity.HasCustomerDisplayLicence == true)
			{
				//IP des externen Kundendislpay eintragen
				GuideLayout = AddNextLine(null);
						
				//IP Adressen-Eintrag Part 1
				final EditText IPAddress_0 = new EditText(this);
				IPAddress_0.setMaxLines(1);
				IPAddress_0.setMaxWidth(IPEntryWidth);
				IPAddress_0.setWidth(IPEntryWidth);
				IPAddress_0.setMaxEms(3);
				IPAddress_0.setTypeface(Typeface.MONOSPACE);
				IPAddress_0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				// Shows the stored first octet as plain decimal text. The other three fields
				// follow the same pattern with their own getter and setter.
				IPAddress_0.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_0()));
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
					IPAddress_0.setTextSize(30.0F);
				IPAddress_0.setTextColor(Color.BLACK);
				IPAddress_0.setInputType(InputType.TYPE_CLASS_NUMBER);
				IPAddress_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
				// Focusing selects the whole octet, so the first digit typed replaces it rather
				// than being appended to it.
				IPAddress_0.setSelectAllOnFocus(true);

				GuideLayout.addView(IPAddress_0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
				IPAddress_0.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					
					@Override
					public void onFocusChange(View view, boolean hasFocus)
					{
						// IsChanged is set as soon as the field gains focus, before anything is
						// typed. Merely tapping an octet therefore marks the settings as changed.
						if(hasFocus)
						{
							// The three-character limit is installed only on first focus. The
							// value loaded from GeneralSysPGM is shown unfiltered until then.
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(3);
							 
							IPAddress_0.setFilters(FilterArray);
							IsChanged = true;
						}
						else //Focus-Loss => store IP part
						{
							//Keyboard verschwinden lassen
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);
							
							String Input = IPAddress_0.getText().toString().trim();
							
							if(Input.isEmpty())
								Input = "0";
							
							// Parsing is reached only through the three-digit filter and the
							// number keyboard, so each octet stored here lies between 0 and 999.
							// An empty field is stored as 0 rather than being rejected.
							GeneralSysPGM.getInstance().SetCustIPAddress_0(Integer.valueOf(Input));
							
							IPAddress_0.clearFocus();						    	
						}
					}
				});

				IPAddress_0.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
			    @Override
			    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent key_event)
			    {
			      if(actionId == EditorInfo.IME_ACTION_DONE)
			      {
				 	  //Keyboard verschwinden lassen
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(IPAddress_0.getWindowToken(), 0);

					 String Input = IPAddress_0.getText().toString().trim();
						
					 if(Input.isEmpty())
						 Input = "0";

					 // Done stores the octet and then clears focus. Clearing focus fires the
					 // focus-loss branch above, which stores the same value a second time.
					 GeneralSysPGM.getInstance().SetCustIPAddress_0(Integer.valueOf(Input));
					 IPAddress_0.clearFocus();						    	
				   }
			      
			      // Returning false leaves the action unconsumed, so the platform's default Done
			      // handling still runs after the value is stored.
			      return(false);
			    }
			   });				

				//Punkt in der IP-Adresse
				TextView Point1View = new TextView(this);
				Point1View.setText(".");
				Point1View.setTextColor(Color.BLACK);
				Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
				RelativeLayout.LayoutParams Point1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
				// The left and top margins of 10 and 15 space the dot away from the previous octet
				// and lower it toward the text baseline of the entry fields.
				Point1Layout.setMargins(10, 15, 0, 0);

				GuideLayout.addView(Point1View, Point1Layout);

				//IP Adressen-Eintrag Part 2
				final EditText IPAddress_1 = new EditText(this);
				IPAddress_1.setMaxLines(1);
				IPAddress_1.setMaxWidth(IPEntryWidth);
				IPAddress_1.setWidth(IPEntryWidth);
				IPAddress_1.setMaxEms(3);
				IPAddress_1.setTypeface(Typeface.MONOSPACE);
				IPAddress_1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				IPAddress_1.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_1()));
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
					IPAddress_1.setTextSize(30.0F);
				IPAddress_1.setTextColor(Color.BLACK);
				IPAddress_1.setInputType(InputType.TYPE_CLASS_NUMBER);
				IPAddress_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
				IPAddress_1.setSelectAllOnFocus(true);

				GuideLayout.addView(IPAddress_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
				IPAddress_1.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					
					@Override
					public void onFocusChange(View view, boolean hasFocus)
					{
						if(hasFocus)
						{
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(3);
							
							IPAddress_1.setFilters(FilterArray);
							IsChanged = true;
						}
						else //Focus-Loss => store IP part
						{
							//Keyboard verschwinden lassen
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);
							
							String Input = IPAddress_1.getText().toString().trim();
							
							if(Input.isEmpty())
								Input = "0";
							
							GeneralSysPGM.getInstance().SetCustIPAddress_1(Integer.valueOf(Input));
							
							IPAddress_1.clearFocus();						    	
						}
					}
				});

				IPAddress_1.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
			    @Override
			    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent key_event)
			    {
			      if(actionId == EditorInfo.IME_ACTION_DONE)
			      {
				 	  //Keyboard verschwinden lassen
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(IPAddress_1.getWindowToken(), 0);

					 String Input = IPAddress_1.getText().toString().trim();
						
					 if(Input.isEmpty())
						 Input = "0";

					 GeneralSysPGM.getInstance().SetCustIPAddress_1(Integer.valueOf(Input));
					 IPAddress_1.clearFocus();						    	
				   }
			      
			      return(false);
			    }
			   });				
			
				//Punkt in der IP-Adresse
				TextView Point2View = new TextView(this);
				Point2View.setText(".");
				Point2View.setTextColor(Color.BLACK);
				Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
				RelativeLayout.LayoutParams Point2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
				Point2Layout.setMargins(10, 15, 0, 0);
	
				GuideLayout.addView(Point2View, Point2Layout);
	
				//IP Adressen-Eintrag Part 3
				final EditText IPAddress_2 = new EditText(this);
				IPAddress_2.setMaxLines(1);
				IPAddress_2.setMaxWidth(IPEntryWidth);
				IPAddress_2.setWidth(IPEntryWidth);
				IPAddress_2.setMaxEms(3);
				IPAddress_2.setTypeface(Typeface.MONOSPACE);
				IPAddress_2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				IPAddress_2.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_2()));
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
					IPAddress_2.setTextSize(30.0F);
				IPAddress_2.setTextColor(Color.BLACK);
				IPAddress_2.setInputType(InputType.TYPE_CLASS_NUMBER);
				IPAddress_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
				IPAddress_2.setSelectAllOnFocus(true);
	
				GuideLayout.addView(IPAddress_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
				IPAddress_2.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					
					@Override
					public void onFocusChange(View view, boolean hasFocus)
					{
						if(hasFocus)
						{
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(3);
							
							IPAddress_2.setFilters(FilterArray);
							IsChanged = true;
						}
						else //Focus-Loss => store IP part
						{
							//Keyboard verschwinden lassen
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);
							
							String Input = IPAddress_2.getText().toString().trim();
							
							if(Input.isEmpty())
								Input = "0";
							
							GeneralSysPGM.getInstance().SetCustIPAddress_2(Integer.valueOf(Input));
							
							IPAddress_2.clearFocus();						    	
						}
					}
				});

				IPAddress_2.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
			    @Override
			    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent key_event)
			    {
			      if(actionId == EditorInfo.IME_ACTION_DONE)
			      {
				 	  //Keyboard verschwinden lassen
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(IPAddress_2.getWindowToken(), 0);

					 String Input = IPAddress_2.getText().toString().trim();
						
					 if(Input.isEmpty())
						 Input = "0";

					 GeneralSysPGM.getInstance().SetCustIPAddress_2(Integer.valueOf(Input));
					 IPAddress_2.clearFocus();						    	
				   }
			      
			      return(false);
			    }
			   });				

				//Punkt in der IP-Adresse
				TextView Point3View = new TextView(this);
				Point3View.setText(".");
				Point3View.setTextColor(Color.BLACK);
				Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
				RelativeLayout.LayoutParams Point3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
				Point3Layout.setMargins(10, 15, 0, 0);
	
				GuideLayout.addView(Point3View, Point3Layout);
	
				//IP Adressen-Eintrag Part 4
				final EditText IPAddress_3 = new EditText(this);
				IPAddress_3.setMaxLines(1);
				IPAddress_3.setMaxWidth(IPEntryWidth);
				IPAddress_3.setWidth(IPEntryWidth);
				IPAddress_3.setMaxEms(3);
				IPAddress_3.setTypeface(Typeface.MONOSPACE);
				IPAddress_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				IPAddress_3.setText(String.valueOf(GeneralSysPGM.getInstance().GetCustIPAddress_3()));
				if(ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
					IPAddress_3.setTextSize(30.0F);
				IPAddress_3.setTextColor(Color.BLACK);
				IPAddress_3.setInputType(InputType.TYPE_CLASS_NUMBER);
				IPAddress_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
				IPAddress_3.setSelectAllOnFocus(true);
	
				GuideLayout.addView(IPAddress_3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
				IPAddress_3.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					
					@Override
					public void onFocusChange(View view, boolean hasFocus)
					{
						if(hasFocus)
						{
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(3);
							
							IPAddress_3.setFilters(FilterArray);
							IsChanged = true;
						}
						else //Focus-Loss => store IP part
						{
							//Keyboard verschwinden lassen
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);
							
							String Input = IPAddress_3.getText().toString().trim();
							
							if(Input.isEmpty())
								Input = "0";
							
							GeneralSysPGM.getInstance().SetCustIPAddress_3(Integer.valueOf(Input));
							
							IPAddress_3.clearFocus();						    	
						}
					}
				});

				IPAddress_3.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
			    @Override
			    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent key_event)
			    {
			      if(actionId == EditorInfo.IME_ACTION_DONE)
			      {
				 	  //Keyboard verschwinden lassen
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(IPAddress_3.getWindowToken(), 0);

					 String Input = IPAddress_3.getText().toString().trim();
						
					 if(Input.isEmpty())
						 Input = "0";

					 GeneralSysPGM.getInstance().SetCustIPAddress_3(Integer.valueOf(Input));
					 IPAddress_3.clearFocus();						    	
				   }
			      
			      return(false);
			    }
			   });				
			
				//Dummy-Objekt
				RelativeLayout RelDummyView = new RelativeLayout(this);
				GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
	
				//Label for the IP address of the external customer display
				TextView CheckNoText = new TextView(this);
				RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
				TextViewLayout.setMargins(15, 10, 0, 0);
				CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_IP_EXT_CUSTDISP));
				CheckNoText.setTextColor(Color.BLACK);
				CheckNoText.setTextSize(ScreenPos.AddTextSize);
	
				RelDummyView.addView(CheckNoText, TextViewLayout);
			}
		}
			
		// This line is opened on every model and licence state, so the EPSON checkbox is always
		// offered.
		LinearLayout GuideLayout1 = AddNextLine(null);
		
		final CheckBox Box5 = new ExtCheckBox(this);
		Box5.setChecked(GeneralSysPGM.getInstance().UseEPSONCustDisplay());
		Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_EPSON_CUSTDISPLAY));
		Box5.setTextColor(Color.BLACK);
		Box5.setId(ItemPGMID++);
		GuideLayout1.addView(Box5, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		Box5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				GeneralSysPGM.getInstance().SetEPSONCustDisplay(Box5.isChecked());
				IsChanged = true;
			}
		});					
	}
}
