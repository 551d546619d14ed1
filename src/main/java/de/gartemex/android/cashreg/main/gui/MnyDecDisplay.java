/*
 * Builds and manages an overlay window on top of the activity's main layout. The user types one
 * value for each money declaration entry that MoneyDecDB reports. CreateMnyDecEntry sizes the
 * window from ScreenPos and the display model, then adds the frame, heading, escape key and nested
 * scroll views; CreateMnyDecData then adds one row per entry (a label plus a numeric EditText) and
 * an OK row. Each field's focus, text and Done listeners lead to SetDataInput, which turns the
 * typed text into the entry's Amount, Entry and Quantity values and moves focus to the next field
 * by its consecutive view id. The OK button and the escape key both close the window through
 * ClearMnyDecDisplay and pass FC_OK or FC_ESC to RegTable.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.EditTextCursor;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.HorizontalScrollAreaView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.MnyDecKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.MnyDcPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 Dynamic MoneyType Display 
 */
public class MnyDecDisplay implements OnClickListener
{
   /**
    * True from just before the rows are built until ClearMnyDecDisplay runs. CreateMnyDecEntry
    * uses it to tear down a window that is already open, and ClearMnyDecDisplay does nothing while
    * it is false.
    */
   public static boolean IsMnyDecDisplay       = false;

   /**
    * The parent the window is attached to, kept so ClearMnyDecDisplay can detach MainLayout from
    * it.
    */
   private static RelativeLayout ActivityLayout;
   private static RelativeLayout MainLayout;

   /**
    * Entries loaded by CreateMnyDecEntry. The row listeners write typed values straight into these
    * objects, and the OK button passes this same list on after the views have been removed.
    */
   private List<MoneyDecDB.MynDecData> AllMnyDecData = new ArrayList<MoneyDecDB.MynDecData>();

   /**
    * Kept as a field so the delayed step in SetDataInput can scroll to the bottom once the last
    * field is done.
    */
   private ScrollView ScrollArea;

   /**
    * Vertical column holding every row. It is static so ClearMnyDecDisplay and onClick can use its
    * window token, and SetDataInput looks fields up in it by id.
    */
   private static LinearLayout EntryWindow;

   /**
    * Width for an input field on HD720 displays. It is set to the scroll area width in
    * CreateMnyDecEntry (outside the calculator branch only), then reduced by the label column in
    * the HD720 portrait case of CreateMnyDecData.
    */
   int HD720DisplayWidth = 0;

   /**
    * Each call builds a new object, so the lists below belong to that instance; IsMnyDecDisplay
    * and the open window's layouts are shared by all of them, so any instance clears it.
    */
   public static synchronized MnyDecDisplay getInstance()
   {
      MnyDecDisplay me = new MnyDecDisplay();

      return (me);
   }

   /**
    * Opens the window with HeadString as its heading and returns 0. It returns
    * ErrorNo.ERR_MNYDC_EMPTY, without adding any view, when there are no entries; any window
    * already open has been closed by then. Geometry is chosen in three steps, each overriding the
    * one before: landscape defaults, then portrait values, then the fixed MnyWin values for
    * calculator, SVGA and HD720 displays.
    */
   public int CreateMnyDecEntry(String HeadString)
   {
      ColoredTextView CustomerView = new ColoredTextView(MainActivity.getMainInflator());
      ColoredButton   ButtonView   = new ColoredButton(MainActivity.getMainInflator());
      // The top offset is a fraction of the screen height: a height of 800 gives 800 / 12.53 =
      // 63.8, truncated to 63.
      int CustPosY = (int)(ScreenPos.MAXSCREEN_HEIGTH / 12.53F);
      int CustWidth      = ScreenPos.FUNCMAIN_WIDTH + ScreenPos.SCROLLITEM_WIDTH - 30;
      int CustHeigth     = (int)(ScreenPos.MAXSCREEN_HEIGTH / 2.1F);
      // The left margin is half of the width left beside the window, which places it near the
      // horizontal middle.
      int CustPos_X      = (ScreenPos.MAXSCREEN_WIDTH - ScreenPos.FUNCMAIN_WIDTH - ScreenPos.SCROLLITEM_WIDTH + 10) / 2;

      if (MainActivity.getMainContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      {
         // In portrait the width is MAXSCREEN_HEIGTH less 40 and the height is MAXSCREEN_HEIGTH
         // itself, with a fixed 20 pixel left margin.
         CustPosY  = (int)(ScreenPos.MAXSCREEN_HEIGTH / 12.53F);
         CustWidth      = ScreenPos.MAXSCREEN_HEIGTH - 40;
         CustHeigth    = ScreenPos.MAXSCREEN_HEIGTH;
         CustPos_X      = 20;
      }

      if (ScreenPos.IsCalcDisplay || ModelSupport.getInstance().IsSVGADisplay() || ModelSupport.getInstance().IsHD720Display())
      {
         // These display types take the fixed window values from ScreenPos, replacing both the
         // landscape and the portrait values above.
         CustPosY  = ScreenPos.MnyWinPosY;
         CustPos_X = ScreenPos.MnyWinPosX;
         CustWidth = ScreenPos.MnyWinWidth;
         CustHeigth= ScreenPos.MnyWinHeigth;
      }

      if (IsMnyDecDisplay)
      {
         ClearMnyDecDisplay();
      }

      // Entries are loaded only after any old window is closed. The early return below leaves this
      // instance with no views and IsMnyDecDisplay false.
      MoneyDecDB AllMnyDecKey = new MoneyDecDB();

      AllMnyDecData = AllMnyDecKey.GetMnyDecReport();

      if (AllMnyDecData.isEmpty())
      {
         return(ErrorNo.ERR_MNYDC_EMPTY);
      }

      // Raised together with IsMnyDecDisplay and lowered with it in ClearMnyDecDisplay.
      FileListDisplay.VoidReasonListDisp = true;
      ActivityLayout = MainActivity.getMainLayout();

      // The window itself is a RelativeLayout in the base colour, placed by top and left margins
      // inside the activity layout.
      MainLayout = new RelativeLayout(MainActivity.getMainContext());

      RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(CustWidth,CustHeigth);
      MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      MainViewLayout.setMargins(CustPos_X, CustPosY,0,0);
      MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
      ActivityLayout.addView(MainLayout, MainViewLayout);

      // Background for Frame
      TextView BackGround = CustomerView.GetColoredTextView(0xff0000ff);
      // The blue panel is inset by DOT_4 on every side, with its width and height reduced by
      // DOT_8. A DOT_4 wide strip of the base colour therefore shows around it as a frame.
      RelativeLayout.LayoutParams BackViewLayout = new RelativeLayout.LayoutParams(CustWidth-ScreenPos.DOT_8_SIZE, CustHeigth - ScreenPos.DOT_8_SIZE);
      BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      BackViewLayout.setMargins(ScreenPos.DOT_4_SIZE, ScreenPos.DOT_4_SIZE, 0, 0);
      MainLayout.addView(BackGround,BackViewLayout);

      // Head line
      TextView HeadArea = CustomerView.GetColoredTextView(0xff87cefa);
      // The heading spans the width inside a DOT_8 inset and is KEYPD_CANCEL_HEIGTH tall. The
      // scroll area is placed below it at KEYPD_MARGINTOP.
      RelativeLayout.LayoutParams HeadAreaLayout = new RelativeLayout.LayoutParams(CustWidth-ScreenPos.DOT_16_SIZE, ScreenPos.KEYPD_CANCEL_HEIGTH);
      HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      HeadAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE, 0, 0);
      HeadArea.setIncludeFontPadding(false);
      HeadArea.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
      HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));

      if (ScreenPos.IsCalcDisplay)
      {
         HeadArea.setTextSize(ScreenPos.PULDDOWNHEADTEXTSIZE);
      }
      else
      {
         HeadArea.setTextSize(ScreenPos.KEYPD_TEXTSIZE);
      }

      HeadArea.setText(HeadString);
      MainLayout.addView(HeadArea, HeadAreaLayout);

      // Create ESCAPE Key
      KeyButton EscapeKey = ButtonView.GetEscapeButtom();
      // The escape key is pinned to the top-right corner over the heading. Its id Key_C_ID is the
      // one onClick compares against, so the two must stay in step for the window to close.
      RelativeLayout.LayoutParams ESCLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH-ScreenPos.DOT_10_SIZE);
      ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      ESCLayout.setMargins(0, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, 0);
      EscapeKey.setGravity(Gravity.CENTER);
      EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
      EscapeKey.setText("X"); 

      if (ScreenPos.IsCalcDisplay)
      {
         EscapeKey.IsAutoResize = true;
         EscapeKey.setMinTextSize(2.0f);
         EscapeKey.resizeText();
      }
      EscapeKey.setOnClickListener(this);
      EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
      MainLayout.addView(EscapeKey, ESCLayout);

      // This view scrolls vertically. The horizontal view inside it scrolls sideways, and
      // EntryWindow inside that holds the rows.
      ScrollArea = new MainScrollView(MainActivity.getMainContext(), true);

      if (ScreenPos.IsCalcDisplay)
      {
         // On the calculator display the scroll height is what remains below the heading after the
         // DOT_16 of insets.
         RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(CustWidth-ScreenPos.DOT_16_SIZE, CustHeigth - ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_16_SIZE);
         ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
         ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.KEYPD_MARGINTOP, 0, 0);

         ScrollArea.setScrollbarFadingEnabled(false);          // make scroll ball visible
         MainLayout.addView(ScrollArea,ScrollAreaLayout);
      }
      else
      {
         // Outside the calculator display, the scroll width is recorded as the starting input
         // width for HD720 rows, and the height subtracts KEYPD_SCROLLAREA instead.
         HD720DisplayWidth = CustWidth - ScreenPos.DOT_16_SIZE;

         RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(CustWidth-ScreenPos.DOT_16_SIZE, CustHeigth - ScreenPos.KEYPD_SCROLLAREA);
         ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
         ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.KEYPD_MARGINTOP, 0, 0);

         ScrollArea.setScrollbarFadingEnabled(false);          // make scroll ball visible
         MainLayout.addView(ScrollArea,ScrollAreaLayout);
      }

      HorizontalScrollView HorizontalScrollArea = new HorizontalScrollAreaView(MainActivity.getMainContext())
      {
         @Override
         public ArrayList<View> getFocusables(int direction) 
         {
            // No focusables reported, used to prevent focus lost
            return new ArrayList<>();
         }
      };
      HorizontalScrollArea.setId(PGMScreenIds.GetScreenID(PGMScreenIds.HorizScrollAreaID));
      HorizontalScrollArea.setScrollbarFadingEnabled(false);          // make scroll ball visible

      ScrollArea.addView(HorizontalScrollArea,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

      // Entry lines
      EntryWindow = new LinearLayout(MainActivity.getMainContext());
      EntryWindow.setOrientation(LinearLayout.VERTICAL);

      // The row column is fixed at CustWidth - 20 wide, while its height follows the scroll view.
      HorizontalScrollArea.addView(EntryWindow, new ViewGroup.LayoutParams(CustWidth - 20, ViewGroup.LayoutParams.MATCH_PARENT));

      // Raised before CreateMnyDecData, so the OK and escape handlers wired up from here on will
      // find the window open and tear it down.
      IsMnyDecDisplay = true;

      CreateMnyDecData();

      return(0);
   }

   //
   // Display money declaration entries
   //
   private void CreateMnyDecData()
   {
      // Field ids run consecutively from one past EndID, in entry order. SetDataInput finds the
      // next field as its own id + 1, so no other view in EntryWindow may take an id in this
      // range.
      int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
      // Sizes start from landscape defaults. The portrait, calculator/small-display, SVGA and
      // SAM4S blocks below override them in turn, so where several blocks match, the later one
      // wins.
      int GuideHigth = ScreenPos.MnyLineHeigth;
            int DispWithd = (ScreenPos.MAXSCREEN_WIDTH / 3) - 30;
      int OKHeigth   = ScreenPos.FUNCKEY_HEIGTH_NORMAL - 10;
      int TextSize   = ScreenPos.ITEMPGMSIZE;
      int LayoutHigth= (ScreenPos.FUNCKEY_HEIGTH_NORMAL );
      int InputWidth = 500;

      if (MainActivity.getMainContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      {
         // HD Display has larger Characters
         if (ModelSupport.getInstance().IsHD720Display())
         {
            GuideHigth     = 90;
            OKHeigth       = 90;
            // The label column is sized from the trimmed name of the last entry plus 6 characters.
            // AllMnyDecData cannot be empty here, because CreateMnyDecEntry returns before calling
            // this method when it is.
            DispWithd      = ScreenPos.GetTextSpace((AllMnyDecData.get(AllMnyDecData.size()-1).Name.trim().length() + 6), ScreenPos.ITEMPGMSIZE);
            InputWidth     = ScreenPos.MAXSCREEN_HEIGTH - DispWithd - 60;
            TextSize       = (int)ScreenPos.GetTextPixelSize(20, ScreenPos.MnyEntrySize);
            // The input gets what is left of the scroll width after the label column and a DOT_16
            // gap.
            HD720DisplayWidth = HD720DisplayWidth - (DispWithd + ScreenPos.DOT_16_SIZE);
         }
         else
         {
            GuideHigth     = 90;             
            InputWidth     = 300;            
            OKHeigth       = 90;             
            TextSize       = (int)ScreenPos.GetTextPixelSize(20, ScreenPos.MAXSCREEN_HEIGTH / 4);
            DispWithd      = DispWithd - 50;
         }
      }

      if (ScreenPos.IsCalcDisplay || ModelSupport.getInstance().IsSmallDisplayHardware())
      {
         GuideHigth     = ScreenPos.CustEntryHeigth;
         // Calculator and small displays size the label from the last entry's name plus 8
         // characters and use their own row heights.
         DispWithd      = ScreenPos.GetTextSpace((AllMnyDecData.get(AllMnyDecData.size()-1).Name.trim().length() + 8), ScreenPos.ITEMPGMSIZE);
         InputWidth     = ScreenPos.MnyEntrySize;
         LayoutHigth    = ScreenPos.CustDiscription;
         TextSize       = (int)ScreenPos.GetTextPixelSize(20, InputWidth);
      }

      if (ModelSupport.getInstance().IsSVGADisplay())
      {
         InputWidth     = ScreenPos.MnyEntrySize;
         TextSize       = (int)ScreenPos.GetTextPixelSize(20, InputWidth);
         // On SVGA the label width uses the bare name length, measured at the input text size
         // rather than ITEMPGMSIZE.
         DispWithd      = ScreenPos.GetTextSpace(AllMnyDecData.get(AllMnyDecData.size()-1).Name.trim().length(), TextSize);
      }

      if (ModelSupport.getInstance().isSAM4S_Hardware())
      {
         // SAM4S hardware adds 20 pixels to the row height, on top of whichever value was chosen
         // above.
         GuideHigth = GuideHigth + 20;
      }

      // One reader is reused for every entry. ReadPGM must run for each entry before
      // GetTypeOfEntry is asked.
      MnyDcPGM MnyPGM = new MnyDcPGM();

      for (MoneyDecDB.MynDecData Data : AllMnyDecData)
      {
         // HD Display needs a small gap between elements
         if (ModelSupport.getInstance().IsHD720Display())
         {
            AddNextLine(null, 0xff0000ff, DispWithd, 5);
         }
         LinearLayout GuideLayout = AddNextLine(Data.Name, Color.WHITE, DispWithd, LayoutHigth);

         // Amount and Quantity are cleared on each opening, so values from an earlier opening are
         // not shown in the fields.
         MnyPGM.ReadPGM(Data.PGM);
         Data.Amount.Clear();
         Data.Quantity.Clear();

         EditText Data_Input = new EditText(MainActivity.getMainContext()); 
         Data_Input.setMaxLines(1);
         Data_Input.setMaxWidth (InputWidth);
         Data_Input.setWidth(InputWidth);
         Data_Input.setMaxEms(19);
         Data_Input.setTypeface(Typeface.MONOSPACE);
         Data_Input.setTextSize(TextSize);
         Data_Input.setTextColor(Color.BLACK);
         Data_Input.setBackgroundColor(Color.WHITE);
         Data_Input.setGravity(Gravity.END | Gravity.CENTER_VERTICAL); 

         if (Data.Amount.GetDpCt() == 0)
         {
            Data.Amount.SetDpCt(2);        // Set to default
         }

         // Type 1 shows the value in amount format; every other type goes through
         // toFormatedString(20).
         if (MnyPGM.GetTypeOfEntry() == 1)          // amount entry
         {
            Data_Input.setText(Data.Amount.toFormatedAmountString());
         }
         else
         {
            Data_Input.setText(Data.Amount.toFormatedString(20));                
         }

         Data_Input.setSingleLine();
         // Ids are handed out in display order, which is what the id + 1 lookup in SetDataInput
         // relies on.
         Data_Input.setId(LastID);
         LastID++;

         // Numeric keyboard with a Done action. That Done action is what the editor action
         // listener below handles.
         Data_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
         Data_Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
         {
            EditTextCursor.setCursorDrawableColor(Data_Input, Color.BLACK);
         }

         if (ModelSupport.getInstance().IsHD720Display())
         {
            GuideLayout.addView(Data_Input, new LayoutParams(HD720DisplayWidth, GuideHigth));
         }
         else
         {
            GuideLayout.addView(Data_Input, new LayoutParams(LayoutParams.WRAP_CONTENT, GuideHigth));
         }

         Data_Input.setOnFocusChangeListener(new OnFocusChangeListener()
         {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
               // Gaining focus empties the field so a fresh value is typed, capped at 19
               // characters by the length filter. Losing focus stores the text, unless a Done
               // action has already stored it.
               if (hasFocus)
               {
                  String TAG = "MnyDc " + Data_Input.getId();      // Log area

                  LogCat.LogDebug(TAG);

                  InputFilter[] FilterArray = new InputFilter[1];
                  int MaxLength = 19;

                  FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
                  Data_Input.setFilters(FilterArray);
                  if (Data_Input.length() > 0)
                  {
                     Data_Input.getText().clear();
                  }
               }
               else
               {
                  if (!isEnterKey)
                  {
                     SetDataInput(v, Data_Input, Data, false);
                  }
                  // Reset here so that only the single focus loss caused by a Done action is
                  // skipped.
                  isEnterKey = false;
               }
            }  
         });

         final boolean[] isChanged = {false};                                            // Skips the change caused by the own setText below
         Data_Input.addTextChangedListener(new TextWatcher() 
         {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
               // After an edit of an amount entry, the text is parsed into an EBCD and replaced by
               // its amount format, with the cursor moved to the end so the next digit is
               // appended. That setText re-enters afterTextChanged at once, and the flag being
               // true makes the nested call only reset it. For other entry types the text is not
               // rewritten.
               if (!isChanged[0])
               {
                  isChanged[0] = true;

                  MnyDcPGM MnyPGM = new MnyDcPGM();

                  MnyPGM.ReadPGM(Data.PGM);

                  if (MnyPGM.GetTypeOfEntry() == 1)          // amount entry
                  {
                     EBCD Text = new EBCD(s.toString().getBytes());

                     Data_Input.setText(Text.toFormatedAmountString());
                     Data_Input.setSelection(Data_Input.getText().length());
                  }
               }
               else
               {
                  isChanged[0] = false;
               }
            }
         });

         Data_Input.setOnEditorActionListener(new OnEditorActionListener()
         {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
            {
               // isEnterKey is set before SetDataInput runs. SetDataInput clears focus, and the
               // focus listener must then skip storing the same value a second time.
               if (actionId == EditorInfo.IME_ACTION_DONE)
               {  
                  isEnterKey = true; 
                  SetDataInput(v, Data_Input, Data, true);
                  return (true);
               }
               return (false);
            }
         });

         // This is true only right after the first field received id EndID + 1, so the focus,
         // keyboard and system bar steps happen once per window.
         if (LastID == (PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 2))
         {
            // Focus the first entry field
            Data_Input.requestFocus();
            ((InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(Data_Input, 0);
            NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
         }
      }

      // HD Display needs a small gap between elements
      if (ModelSupport.getInstance().IsHD720Display())
      {
         AddNextLine(null, 0xff0000ff, DispWithd, 5);
      }

      // Create OK Button
      LinearLayout GuideLayout = AddNextLine(MainActivity.getMainContext().getString(R.string.init_okbutton), Color.WHITE, DispWithd, LayoutHigth * 2);

      // The OK row reuses AddNextLine with the OK label and twice the line height, and the button
      // is added beside that label.
      KeyButton OKButton = new KeyButton(MainActivity.getMainContext());
      OKButton.setText(MainActivity.getMainContext().getString(R.string.init_ok));
      OKButton.setBackgroundColor(Color.WHITE);
      OKButton.setTextColor(Color.BLACK);

      // In portrait, except on the calculator display, the text size is derived from InputWidth.
      // Calculator and HD720 displays then switch to auto-resize with a minimum size of 20.
      if (!ScreenPos.IsCalcDisplay && (MainActivity.getMainContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT))
      {
         OKButton.setTextSize(ScreenPos.GetTextPixelSize(4, InputWidth));
      }
      if (ScreenPos.IsCalcDisplay || ModelSupport.getInstance().IsHD720Display())
      {
         OKButton.IsAutoResize = true;
         OKButton.setMinTextSize(20.0f);
         OKButton.resizeText();
      }

      // On HD Display the OK Button takes a third of the input width
      if (ModelSupport.getInstance().IsHD720Display())
      {
         GuideLayout.addView(OKButton, new LayoutParams(InputWidth / 3, OKHeigth));
      }
      else
      {
         GuideLayout.addView(OKButton, new LayoutParams(LayoutParams.WRAP_CONTENT, OKHeigth));
      }

      OKButton.setOnClickListener
      (
         v ->
         {
            ((InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EntryWindow.getWindowToken(), 0);
            // The views are removed before the compulsory check. The check receives AllMnyDecData,
            // which this instance keeps, and its result goes to RegTable together with FC_OK.
            NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
            ClearMnyDecDisplay();

            int ret = new MnyDecKey().CheckMnyDecCompulsory(AllMnyDecData);

            KeyButton CurrentKey = new KeyButton(MainActivity.getMainContext());
            CurrentKey.DoKeyClick();

            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_OK);

            RegTable.ExecuteCurPostEntry(ret,FuncCode.FC_OK);
         }
      );

      if (ModelSupport.getInstance().IsHD720Display())
      {
         // On HD720 displays a 15 pixel gap row closes the list below the OK row.
         AddNextLine(null, 0xff0000ff, DispWithd, 15);
      }
   }

   private boolean isEnterKey = false;             // Set by the Done action so the focus loss does not store the entry again

   /**
    * Stores the contents of Data_Input into Data and shows them again in formatted form. With
    * IsEnterKey set it also moves focus to the next field. It is called from the focus-loss
    * listener (false) and from the Done action (true).
    */
   private void SetDataInput(View v, EditText Data_Input, MoneyDecDB.MynDecData Data, boolean IsEnterKey)
   {
      MnyDcPGM MnyPGM = new MnyDcPGM();
      EBCD Entry = new EBCD();

      // The text is parsed even when the field is empty, and Amount is set from that parse in the
      // steps below.
      Entry.fromFormatedString(Data_Input.getText().toString().getBytes());

      MnyPGM.ReadPGM(Data.PGM);

      // Quantity is set only when something was typed; otherwise it keeps the value cleared when
      // the window was built.
      if (Data_Input.getText().length() > 0)
      {
         // Changed Entry
         Data.Quantity.SetInt(10000);
      }

      if (MnyPGM.GetTypeOfEntry() == 0)          // quantity entry, multiplied by the price
      {
         // A copy is taken before Mul. Data.Entry therefore holds the typed quantity after
         // ShiftLeft(4), while Entry becomes quantity times Data.Price and goes into Amount.
         EBCD MulEntry = new EBCD(Entry);

         MulEntry.ShiftLeft(4);
         Data.Entry.SetEBCD(MulEntry);
         Entry.Mul(Data.Price);
      }
      else
      {
         // For amount entries, Data.Entry is fixed at 10000 and Amount is the typed value itself.
         Data.Entry.SetInt(10000);
      }

      Data.Amount.SetEBCD(Entry);
      // The decimal count from EBCD.GetAmtDpCt() replaces the default of 2 set when the field was
      // built.
      Data.Amount.SetDpCt(EBCD.GetAmtDpCt());

      if (MnyPGM.GetTypeOfEntry() == 1)          // amount entry
      {
         // This setText also passes through the field's TextWatcher.
         Data_Input.setText(Data.Amount.toFormatedAmountString());
      }
      else
      {
         Data_Input.setText(Data.Amount.toFormatedString(20));                
      }

      // The id is read before clearFocus, which fires the focus listener. The delayed step uses
      // this id to find the following field.
      int MyLastID = v.getId();

      Data_Input.clearFocus();

      if (IsEnterKey)
      {
         // Runs 100 ms later on the looper of the calling thread. If no view has id + 1, this was
         // the last field: focus and keyboard are dropped and the list is scrolled down to show
         // the OK row. Otherwise the next field takes focus, and its focus listener empties it for
         // input.
         new Handler().postDelayed
         (
            () ->
            {
               EditText TextView = (EditText) EntryWindow.findViewById(MyLastID + 1);

               if (TextView == null)
               {
                  TextView = (EditText) EntryWindow.findViewById(MyLastID);
                  TextView.clearFocus();
                  ((InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EntryWindow.getWindowToken(), 0);  
                  ScrollArea.fullScroll(View.FOCUS_DOWN);
               }
               else
               {
                  TextView.requestFocus();
               } 
            }
            , 100
         );
      }
   }

   /**
    * Appends one horizontal row to EntryWindow and returns it, so the caller can add a field or
    * button after the label. With text, a 10 pixel spacer comes first and the label is 10
    * narrower, keeping the label column DispWidht wide: 300 gives 10 + 290. With null text, an
    * empty view of DispWidht by DescriptionHeigth is added for gap rows; NewColor applies only
    * when there is text.
    */
   private LinearLayout AddNextLine(String Text, int NewColor, int DispWidht, int DescriptionHeigth)
   {
      LinearLayout GuideLayout = new LinearLayout(MainActivity.getMainContext());
      GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
      GuideLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      GuideLayout.setFocusableInTouchMode(true);
      EntryWindow.addView(GuideLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

      TextView TextGuide = new TextView(MainActivity.getMainContext());
      int Sub_X = 0;

      if (Text != null)
      {
         TextView DummyView = new TextView(MainActivity.getMainContext());
         GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10, DescriptionHeigth));
         // ITG hardware shows labels 2 sizes smaller than ITEMPGMSIZE.
         if (ModelSupport.getInstance().IsITGHardware())
         {
            TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE - 2);
         }
         else
         {
            TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
         }
         TextGuide.setGravity(Gravity.START | Gravity.CENTER_VERTICAL); 
         TextGuide.setText(Text);
         TextGuide.setTextColor(NewColor);
         Sub_X = 10;
      }

      GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(DispWidht - Sub_X, DescriptionHeigth));

      return(GuideLayout);
   }

   /**
    * Closes the window. It hides the keyboard, removes all child views and the window from the
    * activity layout, and lowers both display flags. Because of the flag check, a second call,
    * such as from the OK handler followed by a later CreateMnyDecEntry, does nothing.
    */
   public void ClearMnyDecDisplay()
   {
      if (IsMnyDecDisplay)
      {
         ((InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EntryWindow.getWindowToken(), 0);

         MainLayout.removeAllViews();
         ActivityLayout.removeView(MainLayout);
         IsMnyDecDisplay = false;
         FileListDisplay.VoidReasonListDisp = false;
      }
   }

   @Override
   public void onClick(View v)
   {
      // Only the escape key is handled here. RegTable receives FC_ESC with result 0 before the
      // window is removed, and the keyboard is hidden using EntryWindow's token while it is still
      // attached.
      if (v.getId() == ScreenID.GetScreenID(ScreenID.Key_C_ID))
      {
         KeyButton ESCKey = new KeyButton(MainActivity.getMainContext());
         ESCKey.DoKeyClick();

         TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
         RegTable.ExecuteCurPostEntry(0,FuncCode.FC_ESC);

         ((InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(EntryWindow.getWindowToken(), 0);
         ClearMnyDecDisplay();

         // With the key logger on, a KeyButton carrying the escape key's id, FC_ESC and the string
         // ESC is passed to StoreKeyDtl, and the logger moves on through PerformNextStep.
         if (GeneralSysPGM.getInstance().UseKeyLogger())
         {
            KeyButton ESC_Key = new KeyButton(MainActivity.getMainContext());
            ESC_Key.setId(v.getId());
            ESC_Key.SetFunctionCode(FuncCode.FC_ESC);
            ESC_Key.SetKeyString("ESC");
            MainActivity.KeyLog.StoreKeyDtl(ESC_Key, 20);
            MainActivity.KeyLog.PerformNextStep();
         }
      }
   }
}
