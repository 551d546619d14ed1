/*
 * Shows an editable list of time-attendance reasons loaded from TimeAttendReasonDB. Each entry
 * gets a row with a number label, a text field of up to 20 characters and sign-on and sign-off
 * check boxes. StartDispSetting builds the screen, loads ReasonData and routes device input here.
 * Row edits change the ReasonData entries directly, and New and Delete change the list and then
 * rebuild every row from it. Save replaces the whole table with the list when something changed,
 * while Cancel, Save and a Dallas key each remove the screen and restore portrait orientation
 * where it was forced to landscape.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.TimeAttendReasonDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class TimeAttendReasonSetting extends PGMDisplay implements View.OnClickListener, RspFunc {

    /**
     * Shows and clears this screen's messages; the button handlers and callbacks clear it first,
     * so only the newest message stays visible.
     */
    private  ErrorGuide             PGMErrorGuide;
    /**
     * View id of the selected row's number label, or 0 when no row is selected; New inserts before
     * this row, and Delete shows its confirmation only when it is set.
     */
    private  int                    LastTouchPos    = 0;
    /**
     * Next id to give a number label; it only grows, so labels made by a rebuild never reuse the
     * ids of removed ones, and LastTouchPos is reset on each rebuild.
     */
    private  int                    MsgPGMID        = 0;
    /**
     * Set by focusing a text field, clicking a check box, inserting or deleting; the first Cancel
     * press with changes clears it again.
     */
    private  boolean                IsChanged       = false;
    /**
     * Once set it stays true, so Save writes when either this or IsChanged is true.
     */
    private  boolean                CancelWarned    = false;
    /**
     * Working copy of all reasons in display order; the row at position i edits element i, and
     * Save stores the list in this order.
     */
    private  List<TimeAttendReasonDB.TimeReasonData>    ReasonData = new ArrayList<>();

    /**
     * Forces landscape on mobile or vertical-PGM models, then builds the head line, a scroll area
     * sized to the height left between head line and key line, and the four-button key row, and
     * finally loads the reasons and creates one row for each.
     */
    public void StartDispSetting() {
         if ((MainActivity.IsMobile) || (ModelSupport.getInstance().IsVerticalPGM()))
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Guidance.getInstance().ClearGuidanceMSGBox();
        MyContext = MainActivity.getMainContext();

        PGMErrorGuide = new ErrorGuide();
        // Row label ids are handed out from the EndID screen id upward.
        MsgPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);

        MainLayout = new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
        // -1 is the value of RelativeLayout.TRUE, the same rule subject used by name further down.
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);               //Ziel links ausrichten

        MainActivity.getMainLayout().addView(MainLayout, ImageLayout);
        // onClick uses this same colour value to unmark a label, so a change here has to be made
        // there too.
        MainLayout.setBackgroundColor(-2894893);
        MyContext  = MainActivity.getMainContext();

        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTENDANCE_REASON), 10);
        CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea( 4);

        // Loaded once; from here on only this list is edited until Save writes it back.
        ReasonData = new TimeAttendReasonDB().GetAllReasonData();
        CreateReasonEntry();

       DevicePGMTable.SetResponce(this);        //Geräteeingaben an diese Seite leiten
    }

    /**
     * Builds rows in list order; the counter gives each row its list index, which the row's
     * handlers use to write back and its label shows plus one.
     */
    private void CreateReasonEntry() {
        int     Counter = 0;

        for (TimeAttendReasonDB.TimeReasonData Reason : ReasonData ) {
            CreateInputArea(Reason, Counter++);
        }
    }

    /**
     * Adds a 20-pixel spacer and a clickable number label whose DispDtl holds the one-based row
     * number, so the list index is always DispDtl - 1.
     */
    private void CreateLineNoEntry(LinearLayout GuideLayout, int    LineNo) {
        RegView     TextGuide;
        TextView    DummyView;

        DummyView = new TextView(MyContext);
        GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(20, ScreenPos.GuideLineSize));

        TextGuide  = new RegView(MyContext);
        TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
        TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // One-digit numbers get an extra leading space, so "  9. " and " 10. " have the same
        // number of characters.
        if (LineNo + 1 < 10)
           TextGuide.setText("  " + String.valueOf(LineNo + 1) + ". ");
        else
            TextGuide.setText(" " + String.valueOf(LineNo + 1) + ". ");
        // The unique id lets onClick, New and ExecuteDelButton find this label again through
        // findViewById.
        TextGuide.setId(MsgPGMID++);
        TextGuide.DispDtl  = LineNo + 1;
        TextGuide.setOnClickListener(this);
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

    }

    /**
     * Builds one row. Every handler captures PGMData and CharLocation, so it acts on the list
     * element the row was built for; New and Delete rebuild all rows, which keeps these indices in
     * step with the list.
     */
    private void CreateInputArea(final TimeAttendReasonDB.TimeReasonData PGMData, final int  CharLocation) {
        LinearLayout        GuideLayout;
        TextView            DummyView;
        int                 IsSignOn;
        final EditText        MailNameInput;
        final CheckBox        IsSignOnItem;
        final CheckBox        IsSignOffItem;

        GuideLayout = AddNextLine(null);

        CreateLineNoEntry(GuideLayout, CharLocation);

        MailNameInput  = new ExtEditText(MyContext);
        MailNameInput.setMaxLines(1);
        MailNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
        MailNameInput.setWidth(ScreenPos.DblEditViewSize);
        MailNameInput.setMaxEms(20);
        MailNameInput.setTypeface(Typeface.MONOSPACE);
        // Stored text is trimmed for display, so saving after an edit writes the trimmed text
        // typed back.
        MailNameInput.setText(PGMData.Reason.trim());
        MailNameInput.setTextColor(Color.BLACK);
        MailNameInput.setBackgroundColor(Color.WHITE);
        MailNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        MailNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(MailNameInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Done or Enter moves focus to FocusLayout, which runs the focus-loss branch below and so
        // stores the typed text.
        MailNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                               @Override
                                                               public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                                   if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                                                                       MailNameInput.clearFocus();
                                                                       FocusLayout.requestFocus();
                                                                       return true;
                                                                   }
                                                                   return false;
                                                               }
                                                           }
        );


        MailNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputFilter[] FilterArray;
                // The 20-character limit is attached on the first focus, and IsChanged is set by
                // focus alone, even when nothing is typed.
                if (  hasFocus  ) {
                    int maxLength = 20;
                    FilterArray       	=	new InputFilter[1];

                    FilterArray[0]    	=	new InputFilter.LengthFilter(maxLength);
                    MailNameInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    // Losing focus is the only point where typed text reaches ReasonData, which is
                    // why Delete and New clear focus before they change the list.
                    InputMethodManager   imm = (InputMethodManager) MyContext.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MailNameInput.getWindowToken(), 0);

                    //Hier auf Eingaben reagieren in "ReasonData"
                    ReasonData.get(CharLocation).Reason = MailNameInput.getText().toString();
                }
            }
        });

        DummyView = new TextView(MyContext);
        GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(50, ViewGroup.LayoutParams.WRAP_CONTENT));

        IsSignOnItem  = new ExtCheckBox(MyContext);
        IsSignOffItem = new ExtCheckBox(MyContext);

        // The value is read as a sum of 1 for sign-on and 2 for sign-off: 3 checks both boxes, 2
        // only sign-off, 1 only sign-on, 0 neither.
        IsSignOn = PGMData.PGM.GetDigitData(1, 1);
        if (IsSignOn == 1 || IsSignOn == 3)
            IsSignOnItem.setChecked(true);
        IsSignOnItem.setText(SysMsg.GetPGMText(SysMsg.PGM_TA_SIGN_ON_REASON));
        IsSignOnItem.setTextColor(Color.BLACK);
        GuideLayout.addView(IsSignOnItem, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adds or subtracts 1 according to the new checked state, keeping the sum that is decoded
        // above.
        IsSignOnItem.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         if (IsSignOnItem.isChecked())
                                            PGMData.PGM.Add(1);
                                         else
                                            PGMData.PGM.Sub(1);
                                         IsChanged = true;
                                     }
                                 }
        );

        if (IsSignOn == 2 || IsSignOn == 3)
            IsSignOffItem.setChecked(true);
        IsSignOffItem.setText(SysMsg.GetPGMText(SysMsg.PGM_TA_SIGN_OFF_REASON));
        IsSignOffItem.setTextColor(Color.BLACK);
        GuideLayout.addView(IsSignOffItem, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Same as for sign-on, with 2 as the sign-off part of the sum.
        IsSignOffItem.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if (IsSignOffItem.isChecked())
                                                      PGMData.PGM.Add(2);
                                                  else
                                                      PGMData.PGM.Sub(2);

                                                  IsChanged = true;
                                              }
                                          }
        );
    }

    /**
     * Each button is (DispWidth - 30) / MAXKEYNO wide; for example a width of 1280 gives 1250 / 4
     * = 312 pixels. Cancel sits at the left and each later button is placed right of the previous
     * one through its screen id.
     */
    private void CreateKeyButtonArea(int          MAXKEYNO) {
        RelativeLayout.LayoutParams     ButtonLayout;
        Button              CancelButton;
        Button              SaveButton;
        Button              DeleteButton;
        Button              NewButton;
        int                 Width;

        KeyButtonLayout  = new RelativeLayout(MyContext);
        Width = DispWidth - 30;
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        // Placed below the scroll area so the keys sit under the rows.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);             //Ziel links ausrichten
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        CancelButton  = new ExtButton(MyContext);
        ButtonLayout = new RelativeLayout.LayoutParams(Width / MAXKEYNO, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);             //Ziel links ausrichten
        ButtonLayout.setMargins(8, 5, 0, 0);

        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               KeyButton intentkey;
                                               intentkey = new KeyButton(MyContext);
                                               intentkey.DoKeyClick();
                                               PGMErrorGuide.ClearError();
                                               // Leaving with changes takes two presses. The first
                                               // press shows message 100 and clears the flag, and
                                               // the second closes without saving. CancelWarned
                                               // keeps the changes known to Save.
                                               if (IsChanged) {
                                                   IsChanged = false;
                                                   CancelWarned = true;
                                                   PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                                               }
                                               else {
                                                   // Reached without pending changes or on the second
                                                   // press: leaves without writing, the same exit steps
                                                   // as Save but without the database part.
                                                   if ((MainActivity.IsMobile) || (ModelSupport.getInstance().IsVerticalPGM()))
                                                       MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                   MainLayout.removeAllViews();
                                                   MainActivity.getMainLayout().removeView(MainLayout);

                                                   // Hands control back to the register state machine
                                                   // with CLERKINTERRUPTBL, as every exit from this
                                                   // screen does.
                                                   RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
                                                   MainActivity.FileListDisp.RestoreDefaultValue();
                                               }
                                           }
                                       }
        );

        SaveButton = new ExtButton(MyContext);
        ButtonLayout = new RelativeLayout.LayoutParams(Width / MAXKEYNO, ScreenPos.KeySizeHeigth);

        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));       //Ziel rechts ausrichten
        ButtonLayout.setMargins(8, 5, 0, 0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, ButtonLayout);
        // Save leaves the screen in any case and writes only when something changed.
        SaveButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               TimeAttendReasonDB CurDB;

                                               PGMErrorGuide.ClearError();
                                               KeyButton intentkey;
                                               intentkey = new KeyButton(MyContext);
                                               intentkey.DoKeyClick();

                                               // The views are removed before the write, so the
                                               // write relies only on ReasonData, not on the
                                               // fields.
                                               MainLayout.removeAllViews();
                                               MainActivity.getMainLayout().removeView(MainLayout);
                                               RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
                                               if ((MainActivity.IsMobile) || (ModelSupport.getInstance().IsVerticalPGM()))
                                                   MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                               MainActivity.FileListDisp.RestoreDefaultValue();

                                               CurDB = new TimeAttendReasonDB();
                                               // Clears the whole table and then inserts each
                                               // element in list order, so the list order becomes
                                               // the stored order; an empty list leaves the table
                                               // empty, and with neither flag set nothing is
                                               // written.
                                               if (IsChanged || CancelWarned) {
                                                   CurDB.DoClearDatabase();
                                                   for (TimeAttendReasonDB.TimeReasonData SingleData : ReasonData) {
                                                       CurDB.InsertData(SingleData);
                                                   }
                                               }
                                           }
                                       }
        );

        DeleteButton = new ExtButton(MyContext);
        ButtonLayout = new RelativeLayout.LayoutParams(Width / MAXKEYNO, ScreenPos.KeySizeHeigth);

        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));       //Ziel rechts ausrichten
        ButtonLayout.setMargins(8, 5, 0, 0);
        DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
        DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        KeyButtonLayout.addView(DeleteButton,  ButtonLayout);
        // This button removes nothing itself: it shows either the no-line-selected message or the
        // delete confirmation, and the removal is done in ExecuteDelButton.
        DeleteButton.setOnClickListener(new View.OnClickListener() {

                                             @Override
                                             public void onClick(View view) {
                                                 // Clearing focus also stores any open text edit into
                                                 // ReasonData before the list may change.
                                                 MainActivity.GetActivity().getWindow().getDecorView().clearFocus();            //Veranlassen, dass er kein Textfeld mehr hat
                                                 KeyButton intentkey;
                                                 intentkey = new KeyButton(MyContext);
                                                 intentkey.DoKeyClick();
                                                 PGMErrorGuide.ClearError();
                                                 if (LastTouchPos == 0)                     //kein Touch auf eingabe
                                                     PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
                                                 else
                                                     PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
                                             }
                                         }
        );

        NewButton = new ExtButton(MyContext);
        ButtonLayout = new RelativeLayout.LayoutParams(Width / MAXKEYNO, ScreenPos.KeySizeHeigth);

        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));       //Ziel rechts ausrichten
        ButtonLayout.setMargins(8, 5, 0, 0);
        NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
        NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
        KeyButtonLayout.addView(NewButton,  ButtonLayout);
        // Adds an initialised entry, appended at the end when no row is selected or inserted
        // before the selected row.
        NewButton.setOnClickListener(new View.OnClickListener() {

                                          @Override
                                          public void onClick(View view) {
                                              TimeAttendReasonDB.TimeReasonData   NewData;

                                              MainActivity.GetActivity().getWindow().getDecorView().clearFocus();
                                              PGMErrorGuide.ClearError();
                                              KeyButton intentkey;
                                              intentkey = new KeyButton(MyContext);
                                              intentkey.DoKeyClick();

                                              NewData = new TimeAttendReasonDB.TimeReasonData();
                                              NewData.Init();
                                              if (LastTouchPos == 0)                     //kein Touch auf eingabe
                                                  ReasonData.add(NewData);
                                              else {
                                                  // Example: with label "3." selected, DispDtl is 3,
                                                  // the new entry goes to index 2 and the old third
                                                  // reason becomes the fourth; if the label is not
                                                  // found nothing is added.
                                                  RegView LastView = ScrollViewLayout.findViewById(LastTouchPos);
                                                  if (LastView != null)
                                                        ReasonData.add(LastView.DispDtl - 1, NewData);
                                              }

                                              // Rebuilding removes the old labels, so the
                                              // selection is dropped and LastTouchPos goes back to
                                              // 0.
                                              ScrollViewLayout.removeAllViews();
                                              CreateReasonEntry();
                                              IsChanged = true;
                                              LastTouchPos = 0;

                                              // The scroll waits 100 ms to give the rebuilt rows
                                              // time to be laid out, and it always goes to the
                                              // bottom, even after an insert in the middle.
                                              new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      ScrollArea.scrollTo(0, ScrollArea.getBottom());
                                                  }
                                              }, 100);
                                          }
                                      }
        );

    }

    /**
     * Only row number labels use this listener. The previous label is unmarked first and the
     * clicked one is then marked, so clicking the same label again keeps it selected.
     */
    @Override
    public void onClick(View v) {
        TextView        TouchView;

        PGMErrorGuide.ClearError();
        if (LastTouchPos != 0) {
            TouchView = ScrollViewLayout.findViewById(LastTouchPos);
            if (TouchView != null) {
                TouchView.setBackgroundColor(-2894893);
                TouchView.setTextColor(Color.BLACK);
            }
            LastTouchPos = 0;
        }
        TouchView = ScrollViewLayout.findViewById(v.getId());
        if (TouchView != null) {
            TouchView.setBackgroundColor(Color.BLACK);
            TouchView.setTextColor(Color.WHITE);
            LastTouchPos = v.getId();
        }
    }

    /**
     * Barcode input has no meaning on this screen and is refused with ERR_WRONGMODE.
     */
    @Override
    public int ExecuteScanner(String EANCode) {
        return(ErrorNo.ERR_WRONGMODE);
    }

    /**
     * A Dallas key closes the screen like Cancel, but without saving and without the change
     * warning, then signs the clerk in with that key when the clerk PGM has SignedByDalles set;
     * always returns 0.
     */
    @Override
    public int ExecuteDallasKey(String DallasID) {
        if ((MainActivity.IsMobile) || (ModelSupport.getInstance().IsVerticalPGM()))
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MainLayout.removeAllViews();
        MainActivity.getMainLayout().removeView(MainLayout);

        if (ClerkKey.getClerkPGM().SignedByDalles)
           new ClerkKey().SignWithDallasKey(DallasID);
        RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
        MainActivity.FileListDisp.RestoreDefaultValue();
        return(0);
    }

    /**
     * NFC input is refused in the same way as the scanner.
     */
    @Override
    public int ExecuteNFCKey(String NFCID) {
        return(ErrorNo.ERR_WRONGMODE);
    }


    @Override
    public Context GetMainContext() {
        return(MyContext);
    }

    @Override
    public RelativeLayout GetMainLayout() {
        return(MainActivity.getMainLayout());
    }

    /**
     * Removes the list element of the selected row at index DispDtl - 1 and rebuilds all rows;
     * when no selected label is found only the message is cleared and the list stays as it is.
     * Returns 0 in both cases.
     */
    @Override
    public int ExecuteDelButton() {
        PGMErrorGuide.ClearError();

        RegView LastView = ScrollViewLayout.findViewById(LastTouchPos);
        if (LastView != null) {
            ReasonData.remove(LastView.DispDtl - 1);
            ScrollViewLayout.removeAllViews();
            CreateReasonEntry();
            IsChanged = true;
            LastTouchPos = 0;
         }
        return(0);
    }

    /**
     * Only clears the shown message; the list, the selection and both change flags stay as they
     * are.
     */
    @Override
    public int ExecuteBreakButton() {
        PGMErrorGuide.ClearError();
        return(0);
    }

}
