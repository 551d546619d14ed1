package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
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
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

/**
 * Settings screen for check tracking and automatic check numbering. Each control reads its start
 * value from the GeneralSysPGM singleton and writes changes straight back to it.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc
{
	/**
	 * Next view id to hand out. Every control takes the current value and increments it, so each
	 * control on the screen gets a distinct id in creation order.
	 */
	private int 	ItemPGMID;
	private int     TextColor;
    /**
     * Set as soon as the user clicks a check box or focuses a number field, even if the value ends
     * up unchanged.
     */
    private boolean IsChanged;

	/**
	 * Builds the rows for check item and dependence consolidation, plus the re-open check number
	 * field with its label.
	 */
	private void	CreateGeneralCheckTracking()
	{
		LinearLayout		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CHECKTRACKING));
		
		final CheckBox		CheckConsolidation = new ExtCheckBox(this);
		// The check box starts from the stored setting, and the click handler saves the new state
		// at once.
		CheckConsolidation.setChecked(GeneralSysPGM.getInstance().IsCheckItemConsolidation());
		CheckConsolidation.setText(SysMsg.GetPGMText(SysMsg.PGM_CHECKITEMCONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_CHECKCONOLIDATION));
		// This section uses fixed black text, while the auto check section uses TextColor.
		CheckConsolidation.setTextColor(Color.BLACK);
		
		CheckConsolidation.setId(ItemPGMID++);
		GuideLayout.addView(CheckConsolidation, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        CheckConsolidation.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IsChanged = true;
                GeneralSysPGM.getInstance().SetCheckItemConsolidation(CheckConsolidation.isChecked());
            }
        });

        GuideLayout = AddNextLine(null);

		final CheckBox		CheckDepenceCons = new ExtCheckBox(this);
		CheckDepenceCons.setChecked(GeneralSysPGM.getInstance().IsCheckDepenceConsolidation());
		CheckDepenceCons.setText(SysMsg.GetPGMText(SysMsg.PGM_CHECKDEPENCECONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_CHECKCONOLIDATION));
		CheckDepenceCons.setTextColor(Color.BLACK);
		
		CheckDepenceCons.setId(ItemPGMID++);
		GuideLayout.addView(CheckDepenceCons, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        CheckDepenceCons.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetCheckDepenceConsolidation(CheckDepenceCons.isChecked());
                IsChanged = true;
            }
        });

		GuideLayout = AddNextLine(null);

		// The number is at most 4 digits: it is shown formatted to 4 places and limited to 4
		// characters while focused.
		final EditText StartCheckNoInput = new EditText(this);
		StartCheckNoInput.setId(ItemPGMID++);
		StartCheckNoInput.setMaxLines(1);
		StartCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setMaxEms(4);
		StartCheckNoInput.setTypeface(Typeface.MONOSPACE);
		StartCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		StartCheckNoInput.setText(GeneralSysPGM.getInstance().GetReOpenCheck().toFormatedString(4));
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())StartCheckNoInput.setTextSize(30);
		StartCheckNoInput.setTextColor(TextColor);   
		// Number input only, but the field can still be left empty. An empty field is saved as an
		// empty char array.
		StartCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		StartCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		StartCheckNoInput.setSelectAllOnFocus(true);

		GuideLayout.addView(StartCheckNoInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // The length filter is only set when the field gains focus, so the text set above is not
        // cut by it.
        StartCheckNoInput.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    int maxLength 		= 4;
                    InputFilter[] FilterArray 	= new InputFilter[1];
                    FilterArray[0] 		= new InputFilter.LengthFilter(maxLength);

                    StartCheckNoInput.setFilters(FilterArray);
                    IsChanged = true;
                }
                else
                {
                    // On focus loss the keyboard is hidden and the text is saved. The value is
                    // written back only at this point, not on each keystroke.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(StartCheckNoInput.getWindowToken(), 0);
                    GeneralSysPGM.getInstance().SetReOpenCheck(StartCheckNoInput.getText().toString().toCharArray());

                }
            }
        });

		// Holder to the right of the input, so the label can be placed with its own margins inside
		// the same row.
		RelativeLayout RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		
		// Der Rest Displaytext
		TextView	CheckNoText = new TextView(this);
		
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);					
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_REOPEN_CHECKNO));		
		CheckNoText.setTextColor(TextColor);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);		

	}
	
	/**
	 * Builds the rows for auto check numbering: on or off, starting from the start number,
	 * resetting, and the start and end number fields.
	 */
	private void	CreateAutoCheckTracking()
	{
		// Uses the AddNextLine overload that takes a colour, so the heading matches TextColor.
		LinearLayout		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_PGM), TextColor);
				
		final CheckBox		CheckConsolidation = new ExtCheckBox(this);
		CheckConsolidation.setChecked(GeneralSysPGM.getInstance().UseAutoCheck());
		CheckConsolidation.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTO_CHECKNO));
		CheckConsolidation.setTextColor(TextColor);
				
		CheckConsolidation.setId(ItemPGMID++);
		GuideLayout.addView(CheckConsolidation, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        CheckConsolidation.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IsChanged = true;
                GeneralSysPGM.getInstance().SetAutoCheck(CheckConsolidation.isChecked());
            }
        });


		GuideLayout = AddNextLine(null);
		
		final CheckBox		CheckDepenceCons = new ExtCheckBox(this);
		CheckDepenceCons.setChecked(GeneralSysPGM.getInstance().UseAutoCheckFromStart());
		CheckDepenceCons.setText(SysMsg.GetPGMText(SysMsg.PGM_START_AUTO_CHECKNO));
		CheckDepenceCons.setTextColor(TextColor);

		CheckDepenceCons.setId(ItemPGMID++);
		GuideLayout.addView(CheckDepenceCons, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        CheckDepenceCons.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetAutoCheckFromStart(CheckDepenceCons.isChecked());
                IsChanged = true;
            }
        });


		GuideLayout = AddNextLine(null);
		
		// Shows and stores the reset flag for auto check numbering, with the same pattern of
		// saving on click.
		final CheckBox		CheckBox1 = new ExtCheckBox(this);
		CheckBox1.setChecked(GeneralSysPGM.getInstance().ResetAutoCheck());
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_RESET_AUTOCHECKNO));
		CheckBox1.setTextColor(TextColor);

		CheckBox1.setId(ItemPGMID++);
		GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        CheckBox1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetResetAutoCheck(CheckBox1.isChecked());
                IsChanged = true;
            }
        });

		GuideLayout = AddNextLine(null);

		final EditText StartCheckNoInput = new EditText(this);
		StartCheckNoInput.setId(ItemPGMID++);
		StartCheckNoInput.setMaxLines(1);
		StartCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setWidth(ScreenPos.EditViewSize);
		StartCheckNoInput.setMaxEms(4);
		StartCheckNoInput.setTypeface(Typeface.MONOSPACE);
		StartCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Shown with EIndexReg.CheckNoLen() places, the same length the focus filter allows. A
		// number that is loaded, edited and saved again therefore fits the field.
		StartCheckNoInput.setText(GeneralSysPGM.getInstance().GetStartAutoCheckNo().toFormatedString(EIndexReg.CheckNoLen()));
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())StartCheckNoInput.setTextSize(30);
		StartCheckNoInput.setTextColor(TextColor);   
		StartCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		StartCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		StartCheckNoInput.setSelectAllOnFocus(true);

		GuideLayout.addView(StartCheckNoInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        StartCheckNoInput.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    // Read on each focus gain rather than fixed, so the limit always matches the
                    // check number length in use at that moment.
                    int maxLength = EIndexReg.CheckNoLen();
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    StartCheckNoInput.setFilters(FilterArray);
                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(StartCheckNoInput.getWindowToken(), 0);
                    // Saves the start number when focus leaves the field. The end field below
                    // follows the same rule.
                    GeneralSysPGM.getInstance().SetStartAutoCheckNo(StartCheckNoInput.getText().toString().toCharArray());

                }
            }
        });

		RelativeLayout RelDummyView = new RelativeLayout(this);
		GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		// Der Rest Displaytext
		TextView	CheckNoText = new TextView(this);

        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		TextViewLayout.setMargins(15, 10, 0, 0);
		CheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_START));		
		CheckNoText.setTextColor(TextColor);
		CheckNoText.setTextSize(ScreenPos.AddTextSize);
		RelDummyView.addView(CheckNoText, TextViewLayout);
		
		GuideLayout = AddNextLine(null);

		// Same setup as the start number field, but bound to the end number. The shown code does
		// not compare the start number with the end number.
		final EditText EndCheckNoInput = new EditText(this);
		EndCheckNoInput.setId(ItemPGMID++);
		EndCheckNoInput.setMaxLines(1);
		EndCheckNoInput.setMaxWidth(ScreenPos.EditViewSize);
		EndCheckNoInput.setWidth(ScreenPos.EditViewSize);
		EndCheckNoInput.setMaxEms(4);
		EndCheckNoInput.setTypeface(Typeface.MONOSPACE);
		EndCheckNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		EndCheckNoInput.setText(GeneralSysPGM.getInstance().GetEndAutoCheckNo().toFormatedString(EIndexReg.CheckNoLen()));
		if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())EndCheckNoInput.setTextSize(30);
		EndCheckNoInput.setTextColor(TextColor);   
		EndCheckNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		EndCheckNoInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		EndCheckNoInput.setSelectAllOnFocus(true);

		GuideLayout.addView(EndCheckNoInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        EndCheckNoInput.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    int maxLength = EIndexReg.CheckNoLen();
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);

                    EndCheckNoInput.setFilters(FilterArray);
                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EndCheckNoInput.getWindowToken(), 0);
                    GeneralSysPGM.getInstance().SetEndAutoCheckNo(EndCheckNoInput.getText().toString().toCharArray());

                }
            }
        });

		// Separate holder and label for the end number row. The start row's views are not reused,
		// because a view can have only one parent.
		RelativeLayout VRelDummyView = new RelativeLayout(this);
		GuideLayout.addView(VRelDummyView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		// Der Rest Displaytext
		TextView	VCheckNoText = new TextView(this);

        RelativeLayout.LayoutParams VTextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
		VTextViewLayout.setMargins(15, 10, 0, 0);
		VCheckNoText.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_END));		
		VCheckNoText.setTextColor(TextColor);
		VCheckNoText.setTextSize(ScreenPos.AddTextSize);
		VRelDummyView.addView(VCheckNoText, VTextViewLayout);
	}

		
}
