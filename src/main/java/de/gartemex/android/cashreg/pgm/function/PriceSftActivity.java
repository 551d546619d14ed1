/*
 * Builds the programming screen for a price-level function key and keeps its settings in one
 * SftPrcKeyPGM object. StartPGMSetting loads that object from ClassFunkPGM and then adds rows in a
 * fixed order: a one-digit level, an item-list checkbox, a three-way status choice, print and
 * calculation checkboxes, and a colour spinner. Each widget starts from a KeyPGM getter. Its
 * listener writes the user's choice back through the matching setter and raises
 * FuncKeySet.IsChanged. GetFuncPGM later exports the edited object as an EBCD, so edits reach the
 * caller only through KeyPGM.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ExtRadioButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.SftPrcKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;

import java.util.ArrayList;
import java.util.List;

/* ****************************************************************************** */
/*
/* Preisstufe
/*
/* ------------------------------------------------------------------------------ */
public class PriceSftActivity extends KeyPGMActivity
{
  /**
   * Holds the setting values that every widget on this screen reads at creation and writes from
   * its listener; GetFuncPGM exports it.
   */
  SftPrcKeyPGM KeyPGM = new SftPrcKeyPGM();
  /**
   * View ids for this screen start 100 above the screen id of EndID, and each setId call takes the
   * next value through NextID++.
   */
  int NextID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 100;

  /**
   * Erzeugt ein Screen für die physische Programmierung
   */
  @Override
  public void StartPGMSetting()
  {

    // Without a context no widget can be built, so the screen stays empty and KeyPGM is not read.
    if (ClassContext == null)
      return;

    // Must run before the Create methods, because each of them initialises its widget from KeyPGM
    // getters.
    KeyPGM.ReadPGM(ClassFunkPGM);
    CreateLevelInput();

    CreateItemDisplayInput();

    CreateStatusInput();
    CreatePrintOption();

    CreateChangeItemColor();
  }

  /**
   * Holt den programierten Tastenteil mittels exportieren
   *
   * @return gibt die Programmierung in Form eines EBCD zurück
   */
  @Override
  public EBCD GetFuncPGM()
  {
    // The export reflects whatever the listeners have written into KeyPGM up to this call.
    return KeyPGM.GetPGMData();
  }

  /**
   * Holt den aktuellen Preis
   *
   * @return den immer aktuellen Preis
   */
  @Override
  public EBCD GetPrice()
  {
    // Returns the price field unchanged, because no widget on this screen edits it.
    return ClassPrice;
  }

  /**
   * Erzeugt die Eingabe der Preisstufe
   */
  private void CreateLevelInput()
  {
    //-------------------------------------------------------------
    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SFTLEVEL));
    //-------------------------------------------------------------
    @SuppressLint("AppCompatCustomView") final EditText Intput = new ExtEditText(ClassContext);

    // Takes the current NextID and advances it for the next widget that needs an id.
    Intput.setId(NextID++);

    Intput.setMaxLines(1);
    Intput.setMaxWidth(ScreenPos.EditViewSize);
    Intput.setWidth(ScreenPos.EditViewSize);
    Intput.setMaxEms(1);
    Intput.setTypeface(Typeface.MONOSPACE);

    // Shows the stored level as a decimal string, for example 3 becomes "3".
    Intput.setText(Integer.toString(KeyPGM.GetSftLevel()));
    Intput.setInputType(InputType.TYPE_CLASS_NUMBER);
    // The view is right-aligned for digits, and the keyboard only offers numbers.
    Intput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
    Intput.setGravity(Gravity.RIGHT);
    //------------------
    GuideLayout.addView(Intput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

    //------------------
    Intput.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      // Restricts input while focused and stores the value when focus leaves, so the level only
      // reaches KeyPGM on focus loss.
      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        if (hasFocus)
        {
          // Allows one character, so the level is limited to a single digit from 0 to 9.
          int maxLength = 1;
          InputFilter[] FilterArray = new InputFilter[1];
          FilterArray[0] = new InputFilter.LengthFilter(maxLength);
          Intput.setFilters(FilterArray);

          // Gaining focus marks the key as changed even if the text is then left as it was.
          FuncKeySet.IsChanged = true;
        }
        else
        {
          // Hides the soft keyboard before the typed text is parsed.
          InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(Intput.getWindowToken(), 0);

          EBCD Level = new EBCD();

          // Parses the field text through EBCD, and its integer value then becomes the level.
          Level.fromFormatedString(Intput.getText().toString().getBytes());

          KeyPGM.SetSftLevel(Level.GetInt());
        }
      }
    });
  }

  /**
   * Anzeige der Preisstufe in der Artiklistanzeige
   */
  private void CreateItemDisplayInput()
  {
    //-------------------------------------------------------------
    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK);
    //-------------------------------------------------------------
    @SuppressLint("AppCompatCustomView") final CheckBox CheckBox1 = new ExtCheckBox(ClassContext);

    // The box starts from the stored only-price-level-items flag.
    CheckBox1.setChecked(KeyPGM.IsOnlyPriceSftItems());
    //------------------
    StringBuilder DisplayText = new StringBuilder(SysMsg.GetPGMText(SysMsg.PGM_SCHOWALLITEMS));

    CheckBox1.setText(DisplayText.toString());
    CheckBox1.setTextColor(Color.BLACK);
    //------------------
    GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
    //------------------
    CheckBox1.setOnClickListener(new OnClickListener()
    {
      // Copies the new checked state into KeyPGM on every click and marks the key as changed.
      public void onClick(View arg0)
      {
        KeyPGM.SetOnlyPriceSftItems(CheckBox1.isChecked());

        FuncKeySet.IsChanged = true;
      }
    });
  }

  /**
   * Stausart der Preisstufenanzeige
   */
  private void CreateStatusInput()
  {
    //-------------------------------------------------------------
    LinearLayout GuideLayout = AddNextLine(null, Color.BLACK);
    //-------------------------------------------------------------

    int AutoWidth = ScreenPos.RADIOWIDTHSIZE;

    // On a mobile device whose programming screen is not vertical, the radio buttons are 200
    // wider.
    if (MainActivity.IsMobile && !ModelSupport.getInstance().IsVerticalPGM())
      AutoWidth += 200;

    // FECST hardware overrides both cases above with WRAP_CONTENT.
    if (ModelSupport.getInstance().IsFECSTHardware())
      AutoWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
    //------------------
    RadioGroup SelectGroup = new RadioGroup(ClassContext);
    SelectGroup.setOrientation(RadioGroup.HORIZONTAL);
    SelectGroup.setGravity(Gravity.CENTER_VERTICAL);
    SelectGroup.setId(NextID++);
    //------------------
    GuideLayout.addView(SelectGroup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, GuideLineSize));
    //------------------
    @SuppressLint("AppCompatCustomView") RadioButton OneTimeButton = new ExtRadioButton(ClassContext);

    // The ids 0, 1 and 2 are the values that the switch in the listener tests, so they must match
    // those cases.
    OneTimeButton.setId(0);

    if (MainActivity.IsMobile && !ModelSupport.getInstance().IsVerticalPGM())
      OneTimeButton.setTextSize(13f);

    OneTimeButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SFTONETIME));
    OneTimeButton.setTextColor(Color.BLACK);
    // Each button starts from its own KeyPGM flag, and the group itself enforces a single checked
    // button.
    OneTimeButton.setChecked(KeyPGM.IsPriceSftOneTime());
    //------------------
    SelectGroup.addView(OneTimeButton, 0, new RelativeLayout.LayoutParams(AutoWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
    //------------------
    @SuppressLint("AppCompatCustomView") RadioButton StatusButton = new ExtRadioButton(ClassContext);

    StatusButton.setId(1);

    if (MainActivity.IsMobile && !ModelSupport.getInstance().IsVerticalPGM())
      StatusButton.setTextSize(13f);

    StatusButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SFTSTATUS));
    StatusButton.setTextColor(Color.BLACK);
    StatusButton.setChecked(KeyPGM.IsPriceSftStatus());
    //------------------
    SelectGroup.addView(StatusButton, 1, new RelativeLayout.LayoutParams(AutoWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
    //------------------
    @SuppressLint("AppCompatCustomView") RadioButton FinalizeButton = new ExtRadioButton(ClassContext);

    FinalizeButton.setId(2);

    if (MainActivity.IsMobile && !ModelSupport.getInstance().IsVerticalPGM())
      FinalizeButton.setTextSize(13f);

    FinalizeButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SFTFINALIZE));
    FinalizeButton.setTextColor(Color.BLACK);
    FinalizeButton.setChecked(KeyPGM.IsPriceSftFinalize());
    //------------------
    SelectGroup.addView(FinalizeButton, 2, new RelativeLayout.LayoutParams(AutoWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
    //------------------
    SelectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      // The listener is set after the buttons are checked, so every callback comes from the user.
      boolean IsFirst = false;

      @Override
      public void onCheckedChanged(RadioGroup arg0, int arg1)
      {
        // IsFirst starts false and is only ever assigned false, so this branch runs on every
        // callback.
        if (!IsFirst)
        {
          FuncKeySet.IsChanged = true;
          IsFirst = false;
        }

        KeyPGM.SetPriceSftOneTime(false);
        KeyPGM.SetPriceSftStatus(false);
        KeyPGM.SetPriceSftFinalize(false);

        switch (arg1)
        {
          case 1:
            KeyPGM.SetPriceSftStatus(true);
            break;
          case 2:
            KeyPGM.SetPriceSftFinalize(true);
            break;
          default:
            KeyPGM.SetPriceSftOneTime(true);
            break;
        }
      }
    });
  }

  /**
   * Drucken der Preisstufe auf Warenanforderung und Beleg
   */
  private void CreatePrintOption()
  {
    //-------------------------------------------------------------
    LinearLayout GuideLayout = AddNextLine(null);
    //-------------------------------------------------------------
    @SuppressLint("AppCompatCustomView") CheckBox CheckBox1 = new ExtCheckBox(ClassContext);
    //------------------
    int AutoWidth = ScreenPos.CHECKBOXWIDTHSIZE;

    // On a mobile device whose programming screen is not vertical, the checkboxes size to their
    // text instead of using the fixed width.
    if (MainActivity.IsMobile && !ModelSupport.getInstance().IsVerticalPGM())
      AutoWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;

    CheckBox1.setChecked(KeyPGM.PrintNameOnOrder());
    //------------------
    StringBuilder DisplayText = new StringBuilder(SysMsg.GetPGMText(SysMsg.PGM_PRCLVL_ORDER));

    CheckBox1.setText(DisplayText.toString());
    CheckBox1.setTextColor(Color.BLACK);
    //------------------
    GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(AutoWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
    //------------------
    CheckBox1.setOnClickListener(new OnClickListener()
    {
      // Stores the print-on-order choice on every click and marks the key as changed.
      public void onClick(View arg0)
      {
        KeyPGM.SetPrintNameOnOrder(CheckBox1.isChecked());

        FuncKeySet.IsChanged = true;
      }
    });

    // Vertical screens put the receipt checkbox on its own line; otherwise it shares the line with
    // the order checkbox.
    if (ModelSupport.getInstance().IsVerticalPGM())
      GuideLayout = AddNextLine(null);

    //------------------
    @SuppressLint("AppCompatCustomView") CheckBox CheckBox2 = new ExtCheckBox(ClassContext);

    CheckBox2.setChecked(KeyPGM.PrintNameOnRct());
    //------------------
    DisplayText = new StringBuilder(SysMsg.GetPGMText(SysMsg.PGM_PRCLVL_RCT));

    CheckBox2.setText(DisplayText.toString());
    CheckBox2.setTextColor(Color.BLACK);
    //------------------
    GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(AutoWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
    //------------------
    CheckBox2.setOnClickListener(new OnClickListener()
    {
      // Stores the print-on-receipt choice on every click and marks the key as changed.
      public void onClick(View arg0)
      {
        KeyPGM.SetPrintNameOnRct(CheckBox2.isChecked());

        FuncKeySet.IsChanged = true;
      }
    });

    // The subsequent-calculation option always gets a new line, whatever the orientation.
    LinearLayout GuideLayout1 = AddNextLine(null);

    //------------------
    @SuppressLint("AppCompatCustomView") CheckBox CheckBox3 = new CheckBox(ClassContext);

    CheckBox3.setChecked(KeyPGM.IsSubsqenceCalculation());
    //------------------
    DisplayText = new StringBuilder(SysMsg.GetPGMText(SysMsg.PGM_SUBSEQENCE_CALCULATION));

    CheckBox3.setText(DisplayText.toString());
    CheckBox3.setTextColor(Color.BLACK);
    // Passes CheckBox1's getTextSize value to setTextSize.
    CheckBox3.setTextSize(CheckBox1.getTextSize());
    //------------------
    GuideLayout1.addView(CheckBox3, new RelativeLayout.LayoutParams(AutoWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
    //------------------
    CheckBox3.setOnClickListener(new OnClickListener()
    {
      // Stores the subsequent-calculation flag on every click and marks the key as changed.
      public void onClick(View arg0)
      {
        KeyPGM.SetSubsqenceCalculation(CheckBox3.isChecked());

        FuncKeySet.IsChanged = true;
      }
    });
  }

  /**
   * Programmieren der Farbe der geänderten Artikel
   */
  private void CreateChangeItemColor()
  {
    //-------------------------------------------------------------
    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYTAXCHANGECOLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
    //-------------------------------------------------------------
    final Spinner TextColorSpinner = new Spinner(ClassContext);

    GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

    List<String> Layout = new ArrayList<>();

    // The spinner entries come from ColorAdapter built on the color_spinner layout; the list
    // handed to it starts empty.
    ColorAdapter textLayout = new ColorAdapter(ClassContext, R.layout.color_spinner, Layout);

    TextColorSpinner.setAdapter(textLayout);

    // The stored colour index is used directly as the spinner position, so index and position must
    // stay in step.
    TextColorSpinner.setSelection(KeyPGM.GetChangeColor());

    //-------------------------------------------------------------
    TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      // True until the first selection callback, which is treated as the automatic one from the
      // initial selection and does not mark the key as changed.
      boolean IsAutoSelect = true;

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
      {
        // Positions above 0 are stored as is, while 0 or a negative position such as -1 with
        // nothing selected is stored as 0.
        if (TextColorSpinner.getSelectedItemPosition() > 0)
          KeyPGM.SetChangeColor(TextColorSpinner.getSelectedItemPosition());
        else
          KeyPGM.SetChangeColor(0);

        if (!IsAutoSelect)
          FuncKeySet.IsChanged = true;

        // From here on, every later selection counts as a user change.
        IsAutoSelect = false;
      }

      // Leaves KeyPGM unchanged when the selection is cleared.
      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
  }
}
