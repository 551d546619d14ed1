/*
 * Shows the financial report records loaded from FinancialDB as editable rows, and writes any
 * changes back when the user saves. onCreate loads FinCharData first, then builds the headline,
 * the scroll area and the Cancel/Save bar. Last it builds one row per record, with a position
 * number, a name field of up to 24 characters and an account field of up to 4 characters. When
 * either field of a row finishes editing, through the Done key or losing focus, it replaces the
 * list entry at that row's index with a new FinancialData. IsChanged decides whether Save writes
 * the list to the journal and the database, and whether Cancel first warns the user.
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
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.FinancialJournal;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Edit screen for financial records; scanner, Dallas key and NFC input are all turned away with
 * ERR_WRONGMODE.
 */
public class FinancialSetting extends PGMDisplay implements View.OnClickListener,RspFunc {
   private ErrorGuide PGMErrorGuide;
   /**
    * Becomes true as soon as any name or account field gains focus, even if nothing is typed; only
    * Cancel resets it, after showing its warning.
    */
   private boolean IsChanged = false;
   private final int MAXKEYNO = 2;
   /**
    * Working copy of the records, where list index equals row index; edits replace whole entries
    * here and reach the database only on Save.
    */
   private List<FinancialDB.FinancialData> FinCharData = new ArrayList<>();

   /**
    * The records must be loaded before CreateSpecialCharEntry, which reads them. The scroll area
    * must exist before CreateKeyButtonArea, which places the button bar below its id.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.main);
      MainLayout = findViewById(R.id.MainScreen);
      MainLayout.setBackgroundColor(0xffd3d3d3);
      NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
      PGMErrorGuide = new ErrorGuide(this,MainLayout);
      MyContext = this;
      FinancialDB DB = new FinancialDB();
      FinCharData = DB.GetFinReport();
      CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_FIX));
      // The scroll area gets the display height left over after the headline and the button line.
      CreateHorizontalScrollArea(DispWidth,DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
      CreateKeyButtonArea();

      CreateSpecialCharEntry();

      final View decorView = getWindow().getDecorView();
      decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
         @Override
         public void onSystemUiVisibilityChange(int i) {
            // When the system shows the navigation bar again (hide-navigation bit cleared), it is
            // hidden once more, so the screen stays full-screen.
            if ((i & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
               NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
         }
      });
      // On API levels above 30 the window pans instead of resizing, so a focused field stays
      // visible above the soft keyboard.
      if (Build.VERSION.SDK_INT > 30) getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
   } // onCreate

   /**
    * Builds a bar under the scroll area with Cancel on the left and Save to its right; each gets
    * half of the display width less 30, e.g. 1280 gives 625 pixels per button.
    */
   private void CreateKeyButtonArea() {
      KeyButtonLayout = new RelativeLayout(this);
      int Width = DispWidth - 30;
      RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
      ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
      ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
      MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);

      Button CancelButton = new ExtButton(this);
      RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(Width / 2,ScreenPos.KeySizeHeigth);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
      ButtonLayout.setMargins(8, 5, 0, 0);
      CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
      CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
      KeyButtonLayout.addView(CancelButton,ButtonLayout);
      CancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            KeyButton Key = new KeyButton(MyContext);
            Key.DoKeyClick();
            // If something may have changed, the first press only warns and clears the flag, so a
            // second press closes the screen without saving.
            if (IsChanged) {
               IsChanged = false;
               PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
            } else {
               PGMErrorGuide.ClearError();
               finish();
            }
         }
      });//setOnClickListener
      Button SaveButton = new ExtButton(this);
      ButtonLayout = new RelativeLayout.LayoutParams(Width / 2,ScreenPos.KeySizeHeigth);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
      ButtonLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
      ButtonLayout.setMargins(8, 5, 0, 0);
      SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
      SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
      KeyButtonLayout.addView(SaveButton,ButtonLayout);
      SaveButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            KeyButton Key = new KeyButton(MyContext);
            Key.DoKeyClick();
            PGMErrorGuide.ClearError();
            CLearFocus();
            // The journal entry is written before the database update, and neither runs if no
            // field ever got focus; the screen closes in both cases.
            if (IsChanged) {
               FinancialJournal JNL = new FinancialJournal();
               JNL.StoreChanges(FinCharData);
               FinancialDB DB = new FinancialDB();
               DB.UpdateFinRecMsg(FinCharData);
            }
            finish();
         } // onClick
      });//setOnClickListener/Write
   } // CreateKeyButtonArea

   /**
    * Adds one row per record in list order, so row index and list index match; an empty list adds
    * no rows. Only the first row gets the item-name title; later rows pass null.
    */
   private void CreateSpecialCharEntry() {
      int counter = 0;
      String s;
      Iterator<FinancialDB.FinancialData> ite = FinCharData.iterator();
      while (ite.hasNext()) {
         if (counter == 0) {
            s = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
            CreateItemNameInputArea(s,ite.next().RecName,counter++);
         } else {
            CreateItemNameInputArea(null,ite.next().RecName,counter++);
         }
      }
   } // CreateSpecialCharEntry

   /**
    * CreateLineNoEntry
    *     Make the Number of this Entry
    */
   private void CreateLineNoEntry(LinearLayout GuideLayout,int LineNo) {
      // Leerzeichen einfuegen
      TextView DummyView = new TextView(this);
      // A 20-pixel-wide empty view serves as a left spacer before the number.
      RelativeLayout.LayoutParams TextGuideLayout = new RelativeLayout.LayoutParams(20,ScreenPos.GuideLineSize);
      GuideLayout.addView(DummyView,TextGuideLayout);
      // Positionsnummer
      RegView TextGuide = new RegView(this);
      TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
      TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      // Pads the 1-based number so that one- and two-digit values have the same length, e.g. index
      // 0 shows "  1. " and index 9 shows " 10. ".
      if (LineNo + 1 < 10)
         TextGuide.setText("  " + String.valueOf(LineNo + 1) + ". ");
      else
         TextGuide.setText(" " + String.valueOf(LineNo + 1) + ". ");
      TextGuideLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth);
      GuideLayout.addView(TextGuide,TextGuideLayout);
   }

   /**
    * Adds a row with a title line, position number, name field and account field, all bound to
    * list index CharLocation.
    */
   private void CreateItemNameInputArea(String Title,String SpezChar,final int CharLocation) {
      // Text Guide
      LinearLayout GuideLayout =  AddNextLine(Title);
      // Item Position number
      CreateLineNoEntry(GuideLayout,CharLocation);
      // Create ItemName Input
      final EditText ItemNameInput = new ExtEditText(this);
      ItemNameInput.setMaxLines(1);
      ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
      ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
      ItemNameInput.setMaxEms(24);
      ItemNameInput.setTypeface(Typeface.MONOSPACE);
      // The stored name is trimmed for display. What goes back into the list is the field text as
      // typed.
      ItemNameInput.setText(SpezChar.trim());
      ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
      ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
      RelativeLayout.LayoutParams EditLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth);
      GuideLayout.addView(ItemNameInput,EditLayout);
      ItemNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // On Done the keyboard is hidden and a new record is built from the typed name, the
            // account number already in the list and Type = index + 1 (row index 2 gives Type 3).
            // It then replaces the entry at this index.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
               FinancialDB.FinancialData FinData = new FinancialDB.FinancialData();
               FinData.RecName = ItemNameInput.getText().toString();
               FinData.Type = CharLocation + 1;
               FinData.AccountNo = FinCharData.get(CharLocation).AccountNo;
               FinCharData.set(CharLocation,FinData);
               // Clearing focus here also fires the focus-loss branch below, which stores the same
               // values a second time.
               ItemNameInput.clearFocus();
               // Focus moves to FocusLayout so that the field does not take focus back.
               FocusLayout.requestFocus();
               return true;
            } // IME DONE
            return false;
         } // onEditorAction
      });
      ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v,boolean hasFocus) {
            if (hasFocus) {
               int maxLength = 24;
               InputFilter[] FilterArray = new InputFilter[1];
               FilterArray[0] = new InputFilter.LengthFilter(maxLength);
               // The 24-character limit is attached when the field gains focus, so it bounds
               // typing but not the text set when the row was built.
               ItemNameInput.setFilters(FilterArray);
               // Gaining focus alone counts as a change for the Save and Cancel logic.
               IsChanged = true;
            } else { // !  has Focus LooseFocus --> Get Values
               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
               FinancialDB.FinancialData FinData = new FinancialDB.FinancialData();
               FinData.RecName = ItemNameInput.getText().toString();
               FinData.Type = CharLocation + 1;
               FinData.AccountNo = FinCharData.get(CharLocation).AccountNo;
               FinCharData.set(CharLocation,FinData);
               ItemNameInput.clearFocus();
               FocusLayout.requestFocus();
               return;
            }
         }
      });
      // The account field goes on the same row, after the name.
      CreateAccountNoEntry(GuideLayout,CharLocation);
   } //CreateItemNameInputArea

   /**
    * Adds the account-number field for row LineNo; it starts from the number currently held in the
    * list for that row.
    */
   private void CreateAccountNoEntry(LinearLayout GuideLayout,final int LineNo) {
      final EditText ItemAccountInput = new ExtEditText(this);
      ItemAccountInput.setMaxLines(1);
      ItemAccountInput.setMaxWidth(ScreenPos.DblEditViewSize / 4);
      ItemAccountInput.setWidth(ScreenPos.DblEditViewSize / 4);
      ItemAccountInput.setMaxEms(4);
      ItemAccountInput.setTypeface(Typeface.MONOSPACE);
      // The current account number is shown in decimal, right-aligned.
      ItemAccountInput.setText(String.valueOf(FinCharData.get(LineNo).AccountNo));
      ItemAccountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      ItemAccountInput.setGravity(Gravity.RIGHT);
      ItemAccountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
      RelativeLayout.LayoutParams AccountLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth);
      GuideLayout.addView(ItemAccountInput,AccountLayout);
      ItemAccountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v,int actionId,KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(ItemAccountInput.getWindowToken(),0);
               EBCD Entry = new EBCD();
               // The typed text's bytes are loaded into an EBCD, and GetDigitData(1,4) gives the
               // value stored as the account number.
               Entry.fromFormatedString(ItemAccountInput.getText().toString().getBytes());
               FinancialDB.FinancialData FinData = new FinancialDB.FinancialData();
               FinData.AccountNo = Entry.GetDigitData(1,4);
               // The name is taken from the current list entry, so a name edit stored earlier in
               // this row is kept.
               FinData.RecName = FinCharData.get(LineNo).RecName;
               FinData.Type = LineNo + 1;
               FinCharData.set(LineNo,FinData);
               ItemAccountInput.clearFocus();
               FocusLayout.requestFocus();
               return true;
            } // IME DONE
            return false;
         } // onEditorAction
      });
      ItemAccountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v,boolean hasFocus) {
            if (hasFocus) {
               // The 4-character limit matches the field's 4-em width and the 1 to 4 digit read
               // above.
               int maxLength = 4;
               InputFilter[] FilterArray = new InputFilter[1];
               FilterArray[0] = new InputFilter.LengthFilter(maxLength);
               ItemAccountInput.setFilters(FilterArray);
               IsChanged = true;
            } else { // ! HasFocus = Loose Focus --> BACK
               // Focus loss repeats the Done handling, so the account number is stored however
               // editing ends.
               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(ItemAccountInput.getWindowToken(),0);
               EBCD Entry = new EBCD();
               Entry.fromFormatedString(ItemAccountInput.getText().toString().getBytes());
               FinancialDB.FinancialData FinData = new FinancialDB.FinancialData();
               FinData.AccountNo = Entry.GetDigitData(1,4);
               FinData.RecName = FinCharData.get(LineNo).RecName;
               FinData.Type = LineNo + 1;
               FinCharData.set(LineNo,FinData);
               ItemAccountInput.clearFocus();
               FocusLayout.requestFocus();
               return;
            }
         } // onFocusChange
      });
   } // CreateAccountNoEntry

   /**
    * The delete key has no function on this screen and returns 0.
    */
   @Override
   public int ExecuteDelButton() {
      return 0;
   }

   /**
    * The break key has no function on this screen and returns 0.
    */
   @Override
   public int ExecuteBreakButton() {
      return 0;
   }

   @Override
   public Context GetMainContext() {
      // Returns the activity itself as the Context for callers that use the RspFunc interface.
      return (Context) this;
   } // GetMainContext

   /**
    * Left empty because Cancel and Save use their own listeners.
    */
   @Override
   public void onClick(View v) {

   } // OnClick

   @Override
   public RelativeLayout GetMainLayout() {
      return MainLayout;
   }

   /**
    * Scanner input does not apply to this screen and is answered with ERR_WRONGMODE.
    */
   @Override
   public int ExecuteScanner(String EANCode) {
      return ErrorNo.ERR_WRONGMODE;
   }
   /**
    * Dallas key input is rejected with the same wrong-mode error.
    */
   @Override
   public int ExecuteDallasKey(String DallasID) {
      return ErrorNo.ERR_WRONGMODE;
   }

   /**
    * NFC input is rejected with the same wrong-mode error.
    */
   @Override
   public int ExecuteNFCKey(String NFCID) {
      return ErrorNo.ERR_WRONGMODE;
   }
} // class FinancialSetting
