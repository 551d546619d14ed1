/*
 * Edits the list of order-character strings loaded from OrderCharDB, with one numbered single-line
 * field per entry, and writes the list back when Save is pressed after a change. onCreate loads
 * the list first, since the field builders iterate it and each field's listeners write into it at
 * that field's index. IsChanged is set as soon as a field gains focus. CancelWarned lets Save
 * still write after Cancel has cleared IsChanged. Device inputs are rejected with ERR_WRONGMODE,
 * and Delete/Break do nothing.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.OrderCharDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class OrderCharSetting extends PGMDisplay implements View.OnClickListener,RspFunc {
	/**
	 * Set when any field gains focus, not only when its text actually changes.
	 */
	private boolean IsChanged = false;
	private boolean CancelWarned = false;
	private final int MAXKEYNO=2;
	private ErrorGuide PGMErrorGuide;
	private List<String> OrderCharData = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	  	requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(-2894893);
		PGMErrorGuide = new ErrorGuide(this, MainLayout);
		MyContext = this;
	   
		//Fullscreen
	  	NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
	  	
		// The list must be loaded before CreateOrderCharEntry, which builds one field per element.
		OrderCharData = new OrderCharDB().GetAllOrderCharData(); 
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERTEXTPGM));
		CreateHorizontalScrollArea(DispWidth, DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
		CreateKeyButtonArea();
		CreateOrderCharEntry();
		
		//Fullscreen
	  	View decorView = getWindow().getDecorView();
 		// Whenever the navigation bar becomes visible again, it is hidden once more to keep the
 		// screen full size.
 		decorView.setOnSystemUiVisibilityChangeListener
 		       (new View.OnSystemUiVisibilityChangeListener() {
 		           @Override
 		           public void onSystemUiVisibilityChange(int visibility) {
 		                // Wir prüfen ob [Home] [Zurück] Button ein/ausgelendet sind
 		                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
 		                	NavigationBar.DoHideSysBar(OrderCharSetting.this, getWindow().getDecorView()); 
 		                }
 		           }
 		});
 		
 		//Soft Virtual Keyboard verschiebt das Fenster
 		if (Build.VERSION.SDK_INT>30)
 			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
				
	private void CreateKeyButtonArea() {
		KeyButtonLayout = new RelativeLayout(this);
		// Two buttons share the width minus margins, e.g. DispWidth 800 gives 770/2 = 385 px each.
		int Width =(DispWidth-30);
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		Button CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(Width/MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ButtonLayout.setMargins(8, 5, 0, 0);      
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton,ButtonLayout);        
		CancelButton.setOnClickListener(new View.OnClickListener() {
		       public void onClick(View arg0) {
		    	   new KeyButton(MyContext).DoKeyClick();
		    	   // As on the other screens, the first press after a change shows error 100 and a
		    	   // second press leaves without saving. CancelWarned keeps the changes known to
		    	   // Save.
		    	   if (IsChanged) {
			    	   IsChanged = false;
			    	   CancelWarned = true;
			    	   PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
		    	   }
		    	   else {
		    		   PGMErrorGuide.ClearError();
		       		   finish();		    		   
		    	   }
		       }	    		   
		});
		
		Button SaveButton = new ExtButton(this);
		RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(Width/MAXKEYNO, ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton,SaveLayout);
		SaveButton.setOnClickListener(new View.OnClickListener() {
		       public void onClick(View arg0) {
		    	   new KeyButton(MyContext).DoKeyClick();	 	    	   
		    	   PGMErrorGuide.ClearError();
		    	   CLearFocus();
		    	   // Typed text reaches OrderCharData only through the Done action or focus loss
		    	   // below. The list is written only when a field gained focus since start or a
		    	   // Cancel warning was given.
		    	   if (IsChanged || CancelWarned)
		    		   new OrderCharDB().UpdateOrderChar(OrderCharData);
		    	   finish();
		      }
		});

	}
	
	/**
	 * Only the first entry gets the item-name headline. Later lines are added with a null title,
	 * and the running index ties each field to its list position.
	 */
	private void CreateOrderCharEntry() {  
		
		Iterator<String> ite = OrderCharData.iterator();
		int CharLocation = 0;
	   	while (ite.hasNext()) {
	   		if (CharLocation==0) {
	   			String Title = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
	   			String SpezChar;
	   			SpezChar = ite.next(); 			
	   			CreateItemNameInputArea(Title, SpezChar, CharLocation++);	
	   		}
	   		else {
	   			String SpezChar;
	   			SpezChar = ite.next(); 			
	   			CreateItemNameInputArea(null, SpezChar, CharLocation++);
	   		}	    		
		}
	}
	
	private void CreateLineNoEntry(LinearLayout GuideLayout, int LineNo) {
		TextView DummyView = new TextView(this); 
		// A 20 px empty view indents the line number.
		GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(20,GuideLineSize));
		RegView TextGuide= new RegView(this); 
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Numbers are shown from 1, and one leading space is dropped at two digits so the dots
		// line up, e.g. "  1. " and " 10. ".
		LineNo++;
		if (LineNo<10)		
			TextGuide.setText("  "+String.valueOf(LineNo)+". ");
		else
			TextGuide.setText(" "+String.valueOf(LineNo)+". ");
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));		
	}
	
	private void CreateItemNameInputArea(String Title,String SpezChar, final int CharLocation) {       
		
			LinearLayout GuideLayout = AddNextLine(Title);			   	
			CreateLineNoEntry(GuideLayout, CharLocation);
			// CharLocation is final because both listeners below capture it to write back to the
			// right list element.
			final EditText ItemNameInput = new ExtEditText(this);
			ItemNameInput.setMaxLines(1);
			ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
			ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
			ItemNameInput.setMaxEms(34);
			ItemNameInput.setTypeface(Typeface.MONOSPACE);
			ItemNameInput.setText(SpezChar);
			ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
			ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));

	    	//Text used
	    	ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    		@Override
	    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    			if (actionId==EditorInfo.IME_ACTION_DONE) {
	    				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    	            inputManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);  
	    	            // Pressing Done stores the text and moves focus to FocusLayout, closing
	    	            // the keyboard as focus loss would.
	    	            OrderCharData.set(CharLocation,ItemNameInput.getText().toString());
	    	            ItemNameInput.clearFocus();
	    	            FocusLayout.requestFocus();
	    	            return true;
	    			}
	    			return false;
	    		}
	    	}); 

	    	//Gibt es Focusverlust?
	    	ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		           public void onFocusChange(View v, boolean hasFocus) {
		        	   if (hasFocus) {
		        		   // The 34-character limit is installed only once the field has focus,
		        		   // matching setMaxEms, and focusing also marks the screen as changed.
		        		   int maxLength = 34;           
		        		   InputFilter[] FilterArray = new InputFilter[1];          
		        		   FilterArray[0] = new InputFilter.LengthFilter(maxLength);        
		        		   ItemNameInput.setFilters(FilterArray);
		        		   IsChanged = true;
		        	   }
		        	   else {
		        		   InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        		   inputManager.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);  
		        		   // Losing focus is the other path that copies the field's text into
		        		   // OrderCharData.
		        		   OrderCharData.set(CharLocation,ItemNameInput.getText().toString());
		        		   ItemNameInput.clearFocus();
		        		   FocusLayout.requestFocus();
		        	   }
		           }
		    });  
	}
	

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

	@Override
	public Context GetMainContext() {
		return this;
	}

	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}

	@Override
	public int ExecuteDelButton() {
		// Unlike the table screen, Delete and Break leave any shown error untouched here.
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		
	}
}
