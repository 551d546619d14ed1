/*
 * Shows an overlay that asks for a clerk's secret number and, when the static DispDrawerSelection
 * flag is set, a choice between drawer 1 and drawer 2. Pressing Done on the soft keyboard parses
 * the entry into SecretNo and simulates an FC_OK key through KeyClick. Tapping the text area
 * simulates FC_ESC and tears the overlay down. ExecutePostEntry reacts to the pressed key code: on
 * FC_OK it passes SecretNo, DrawerNo and FuncDBRecNo to ClerkAssignmet.AssignClerkKey, and either
 * key returns the register to WAITSIGNON. PreExecute must run first, because it creates
 * SecretEntry, which every listener uses.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.bakery.ClerkAssignmet;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtRadioButton;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.tools.LogCat;

public class ClerkAssignTable extends TableDef
{
	/**
	 * Root container of the overlay. It is attached to the main layout while the box is built, and
	 * removing this one view takes the whole box off screen.
	 */
	public  RelativeLayout GuideMainView;
	/**
	 * Created anew each time the box is built, so it is null until PreExecute has run.
	 */
	public  EditText SecretEntry;

	/**
	 * Read only while the box is built. When true, it adds 50 to the box heights and adds the
	 * drawer radio group, so it must be set before PreExecute.
	 */
	public static boolean DispDrawerSelection = false;
	/**
	 * Passed unchanged as the third argument of AssignClerkKey.
	 */
	public static int     FuncDBRecNo = 0;

	/**
	 * Set to 1 when the drawer buttons are built, then to checkedId + 1 on each change.
	 */
	EBCD DrawerNo = new EBCD();
	
	/**
	 * Filled only by the Done action, just before FC_OK is simulated.
	 */
	EBCD SecretNo = new EBCD();

	public ClerkAssignTable()
	{ super();}

	@Override
	public int PreExecute()
	{
		// Building the box must come first, since requestFocus fires the focus listener that
		// installs the length filter and shows the keyboard.
		CreateSecretInputBox();

		SecretEntry.requestFocus();

		return(0);
	}

	@Override
	public void ExecutePostEntry(int ErrNo)
	{
		// FC_ESC comes from tapping the text area and returns to sign-on without any assignment.
		if(getInstance().GetPressedKeyCode() == FuncCode.FC_ESC)
			RegTable.SetNextRegStatus(RegTable.WAITSIGNON);

		if(getInstance().GetPressedKeyCode() == FuncCode.FC_OK)
		{
			// Uses the values captured by the Done listener and the radio group.
			int NewErrNo = new ClerkAssignmet().AssignClerkKey(SecretNo,DrawerNo,FuncDBRecNo);

			if(NewErrNo != 0)
				MainActivity.ErrorGuide.CreateError(NewErrNo);

			// Reached whether or not the assignment failed, so an error is shown and sign-on still
			// follows.
			RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
		}
	}

	/** Function creates the message box to read the secret number of the clerk
	 *  and optionally the drawer selection.
	 */
	public  void CreateSecretInputBox()
	{
		ColoredTextView ColorGuideView  = new ColoredTextView(MainActivity.getMainInflator()); 
		// Centres the box horizontally and places its vertical middle at a quarter of the screen
		// height. For example, a width of 1280 and an ERROR_WIDTH of 600 give X = 640 - 300 = 340.
		int GuideWinPosX = ScreenPos.MAXSCREEN_WIDTH/2 - ScreenPos.ERROR_WIDTH/2;
		int GuideWinPosY = ScreenPos.MAXSCREEN_HEIGTH/4 - ScreenPos.GUIDE_HEIGTH/2;

		if(MainActivity.IsMobile == true)
		{
			// On mobile the axes are swapped: Y is derived from MAXSCREEN_WIDTH and X from
			// MAXSCREEN_HEIGTH.
			GuideWinPosY = ScreenPos.MAXSCREEN_WIDTH/2 - ScreenPos.GUIDE_HEIGTH;
			GuideWinPosX = ScreenPos.MAXSCREEN_HEIGTH/2 - ScreenPos.ERROR_WIDTH/2 ;
		}

		int ExtDrawerSize = 0;

		if (DispDrawerSelection == true)
		{
		  // Extra height for the radio row, added equally to the outer, border and text heights
		  // below.
		  ExtDrawerSize += 50;
		}

		// These locals shadow the ScreenPos constants, so the layouts below use the enlarged
		// heights.
		int GUIDE_HEIGTH        = ScreenPos.GUIDE_HEIGTH + ExtDrawerSize;
		int GUIDE_BORDER_HEIGTH = ScreenPos.GUIDE_BORDER_HEIGTH + ExtDrawerSize;
		int GUIDEMAIN_HEIGTH    = ScreenPos.GUIDEMAIN_HEIGTH + ExtDrawerSize;

		LogCat.LogError("CreateBackupFileBox " + GuideWinPosX + " " + GuideWinPosY);

		// LAYER#3
		// Create Main Guide View
		GuideMainView = new RelativeLayout(MainActivity.getMainContext());
		RelativeLayout.LayoutParams MainViewLayout = 
			new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH,GUIDE_HEIGTH);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		MainViewLayout.setMargins(GuideWinPosX,GuideWinPosY,0,0);

		MainActivity.getMainLayout().addView(GuideMainView,MainViewLayout);

		// Background of the guide window
		TextView GuideMain = ColorGuideView.GetRegGuideTextView(-9386410);
		RelativeLayout.LayoutParams GuideMainLayout = 
			new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH,GUIDE_HEIGTH);
		GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		
		// The background is added first, so the border and text area added later are drawn on top
		// of it.
		GuideMainView.addView(GuideMain,GuideMainLayout);

		// Info message box is created here
		// LAYER#4
		// Draw info Frame
		TextView GuideBorder = ColorGuideView.GetColoredTextView(Color.WHITE);

		RelativeLayout.LayoutParams GuideBorderLayout = 
			new RelativeLayout.LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH,GUIDE_BORDER_HEIGTH);
		GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		// The white frame is inset by GUIDEMARGIN_X on the top and left.
		GuideBorderLayout.setMargins(
			ScreenPos.GUIDEMARGIN_X,ScreenPos.GUIDEMARGIN_X,0,0);

		GuideMainView.addView(GuideBorder,GuideBorderLayout);

		// LAYER#5
		// draw info text
		TextView GuideTextArea = ColorGuideView.GetRegGuideTextView(-9386410);

		RelativeLayout.LayoutParams GuideTextLayout = 
			new RelativeLayout.LayoutParams(ScreenPos.GUIDEMAIN_WIDTH,GUIDEMAIN_HEIGTH);
		GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		// The text area is inset by GUIDEMARGIN_Y, so it sits inside the white frame.
		GuideTextLayout.setMargins(
			ScreenPos.GUIDEMARGIN_Y,ScreenPos.GUIDEMARGIN_Y,0,0);
		
		GuideTextArea.setTextSize(ScreenPos.SelectTextHigth);
		GuideTextArea.setTextColor(Color.WHITE);
		GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_SECRETNO_ENTRY));
		GuideTextArea.setGravity(Gravity.TOP|Gravity.CENTER);

		// Tapping the message acts as cancel.
		GuideTextArea.setOnClickListener(new View.OnClickListener()
		  {
		    @Override
		    public void onClick(View view)
		    {
					// Create a key press sound
					new KeyButton(MainActivity.getMainContext()).DoKeyClick();

					KeyButton BackupKey = new KeyButton(MainActivity.getMainContext());

					// The key code is stored on the shared table instance before ManualClick, so
					// ExecutePostEntry sees FC_ESC.
					TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
					BackupKey.SetFunctionCode(FuncCode.FC_ESC);
					
					// Does remove the focus
	 				SecretEntry.clearFocus();
					
					// Does hide the keyboard 					
					InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				
					imm.hideSoftInputFromWindow(SecretEntry.getWindowToken(), 0);

			  	NavigationBar.DoHideSysBar(MainActivity.getMainContext(),MainActivity.GetActivity().getWindow().getDecorView());

					// Does destroy the Guidance window
					GuideMainView.removeAllViews();
					MainActivity.getMainLayout().removeView(GuideMainView);

					MainActivity.RemoveKeyboardRequest();

					// Dispatches the simulated ESC key only after the overlay and keyboard are
					// gone.
					new KeyClick().ManualClick(BackupKey);
					
					// This is the only place in this class that clears the flag.
					ClerkAssignmet.IsDuringAssignment = false;
		    }
		  });

		GuideMainView.addView(GuideTextArea,GuideTextLayout);

		// Create a editable text for get secret no from key
		SecretEntry = new EditText(MainActivity.getMainContext());

		RelativeLayout.LayoutParams EditTextLayout = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.EntrySizeHeigth);
		
		EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

		EditTextLayout.setMargins(ScreenPos.DOT_10_SIZE, ScreenPos.EntryBoxMargin, 0, 0);
		
		SecretEntry.setMaxLines(1);
		SecretEntry.setWidth(ScreenPos.EntryBoxText);
		// Limits the visible width only; the 7-character limit on input comes from the
		// LengthFilter installed on focus.
		SecretEntry.setMaxEms(7);
		SecretEntry.setMaxWidth(ScreenPos.EntryBoxText);
		SecretEntry.setTypeface(Typeface.MONOSPACE);
		SecretEntry.setInputType(InputType.TYPE_CLASS_NUMBER);
		SecretEntry.setTextSize(ScreenPos.EntryBoxTextSize);
		// Starts at "0" with select-all on focus, so the first digit typed replaces it.
		SecretEntry.setText("0");
		SecretEntry.setTextColor(Color.BLACK);
		SecretEntry.setBackgroundColor(Color.WHITE);
		SecretEntry.setGravity(Gravity.CENTER);
		SecretEntry.setSelectAllOnFocus(true);		
		
		// Add into mainview
		GuideMainView.addView(SecretEntry,EditTextLayout);
		
		// LAYER#6
		// Add a radio group to select the drawer
		if (DispDrawerSelection == true)
		{
			RadioGroup KindOfItemGroup = new RadioGroup(MainActivity.getMainContext());

			KindOfItemGroup.setOrientation (RadioGroup.HORIZONTAL);
			KindOfItemGroup.setGravity(Gravity.CENTER_VERTICAL);
			
			// Add group into main screen
			RelativeLayout.LayoutParams DrawerLayout = 
				new RelativeLayout.LayoutParams(ScreenPos.GUIDEMAIN_WIDTH,GUIDEMAIN_HEIGTH);
			DrawerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			DrawerLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);

			// Fixed pixel margins that place the radio row below the entry field.
			DrawerLayout.setMargins(100,120,50,0);

			GuideMainView.addView(KindOfItemGroup,DrawerLayout);
			
			// Create the button for transfer drawer 1
			RadioButton DrawerSel_1 = new ExtRadioButton(MainActivity.getMainContext());
			// Ids 0 and 1 map through checkedId + 1 to drawers 1 and 2; for example, checking the
			// second button gives DrawerNo 2.
			DrawerSel_1.setId(0);

			DrawerSel_1.setText(SysMsg.GetPGMText(SysMsg.PGM_DRAWER_1));
			DrawerSel_1.setTextColor(Color.BLACK);
			DrawerSel_1.setTextSize(25);
			DrawerSel_1.setChecked(true);
			// Set by hand because setChecked runs before the change listener exists and so does
			// not update DrawerNo.
			DrawerNo.SetInt(1);
						
			KindOfItemGroup.addView(DrawerSel_1,0,
				new RelativeLayout.LayoutParams(180,RelativeLayout.LayoutParams.WRAP_CONTENT));

			// Create the button for transfer drawer 2
			RadioButton DrawerSel_2 = new ExtRadioButton(MainActivity.getMainContext());
			DrawerSel_2.setId(1);

			DrawerSel_2.setText(SysMsg.GetPGMText(SysMsg.PGM_DRAWER_2));
			DrawerSel_2.setTextColor(Color.BLACK);
			DrawerSel_2.setTextSize(25);
			DrawerSel_2.setChecked(false);
			
			KindOfItemGroup.addView(DrawerSel_2,1,
				new RelativeLayout.LayoutParams(180,RelativeLayout.LayoutParams.WRAP_CONTENT));

			// Add event when change the group
			KindOfItemGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) 
				{
					DrawerNo.SetInt(checkedId+1);
				} 
			}); 
		}
		
		SecretEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
			  if(hasFocus)
			  {
			  	// Set the filter of string length
			  	final int maxLength = 7;
			  	InputFilter[] FilterArray = new InputFilter[1];
			  	FilterArray[0] = new InputFilter.LengthFilter(maxLength);
			  	
			  	// Replaces any existing filters with a single one that allows at most 7 digits.
			  	SecretEntry.setFilters(FilterArray);
			  	
					MainActivity.GetActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

					InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
			
					imm.showSoftInput(SecretEntry, 0);
			  } 
			  else 
			  {
					// Losing focus hides the keyboard and system bar and removes the overlay. Both
					// Done and cancel call clearFocus, so both paths run this branch.
					InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().
					getSystemService(Context.INPUT_METHOD_SERVICE);
			
					imm.hideSoftInputFromWindow(SecretEntry.getWindowToken(), 0);

			  	NavigationBar.DoHideSysBar(MainActivity.getMainContext(),MainActivity.GetActivity().getWindow().getDecorView());

					// Does destroy the Guidance window
					GuideMainView.removeAllViews();
					MainActivity.getMainLayout().removeView(GuideMainView);
			  }
			}
		});

		// the view of UI listen the event when the done key is pressed
		SecretEntry.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
      {
        // The overlay is removed by clearFocus before the text is read, but SecretEntry still
        // holds its text, so the parse below works.
        if (actionId == EditorInfo.IME_ACTION_DONE) 
        {
        	// Does remove the focus
	 				SecretEntry.clearFocus();

					// Convert string into number
					SecretNo.fromFormatedString(SecretEntry.getText().toString().trim().getBytes());
										
					KeyButton BackupKey = new KeyButton(MainActivity.getMainContext());

					// FC_OK is stored before ManualClick, so ExecutePostEntry performs the
					// assignment.
					TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_OK);
					BackupKey.SetFunctionCode(FuncCode.FC_OK);

					new KeyClick().ManualClick(BackupKey);

	        // Both branches return false, so the editor action is never reported as consumed.
	        return false;
        }

        return false;
      }
		});
	}
}
