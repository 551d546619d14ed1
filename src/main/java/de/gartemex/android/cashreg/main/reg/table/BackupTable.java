/*
 * Drives the backup screen. PreExecute builds a dialog whose name field holds a default of
 * "Backup." plus the backup date, and focusing that field opens the soft keyboard. Confirming the
 * name, either by the keyboard's Done action or by the field losing focus, feeds an
 * FC_BACKUP_START key back through KeyClick, while tapping the text area feeds FC_ESC; each path
 * removes the dialog first. Execute then runs the backup, handles OK or cancel after a file-exists
 * error, or signs on with a Dallas key. ExecutePostEntry picks the next register status, and
 * IsAlreadyExecute lets only one dialog path fire.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.datamanagment.Backup;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.BackupKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.tools.LogCat;

public class BackupTable extends TableDef {

    public BackupTable()
    {
        // Code 1008 is bound to BackupKey with its extra value; the other four codes get KeyTbl
        // entries with no key class.
        FuncTable.put(1008, new TableDef.KeyTbl(2, BackupKey.class, 606));
        FuncTable.put(1011, new TableDef.KeyTbl(2, null, 0));
        FuncTable.put(100, new TableDef.KeyTbl(2, null, 0));
        FuncTable.put(1006, new TableDef.KeyTbl(2, null, 0));
        FuncTable.put(1005, new TableDef.KeyTbl(2, null, 0));

    }

    @Override
    public int PreExecute()
    {
        // Default text for the entry field: "Backup." followed by whatever GetBackupDate returns.
        String BackUpName = "Backup." + new ClockLib().GetBackupDate();
        CreateBackupFileBox( BackUpName );
        // Requesting focus fires the focus listener, which sets the 24-character limit and opens
        // the soft keyboard.
        ItemNameEntry.requestFocus();
        return( 0 );
    }

    public int Execute(final KeyButton ClickedKey)
    {
        int Rsp;

        // Each case sets Rsp; NextTable is set only on the escape and cancel paths, and
        // ExecutePostEntry applies it when Rsp is 0.
        switch (ClickedKey.GetFunctionCode())
        {
            case FuncCode.FC_ESC:

                NextTable = RegTable.REGSTART;
                Rsp = 0;
                break;

            case FuncCode.FC_BACKUP_START:
                Rsp = new BackupKey().ExecuteKey(ClickedKey);
                break;

            // OK and cancel arrive while ERR_BACKUP_FILEEXIST has left the register on this table:
            // OK runs ClearBackupFileandExecute, and cancel goes back to REGSTART.
            case FuncCode.FC_ERROROK:
                Rsp = new Backup().ClearBackupFileandExecute();
                break;

            case FuncCode.FC_ERRORCANCEL:
                NextTable = RegTable.REGSTART;
                Rsp = 0;
                break;

            default:
                Rsp = ErrorNo.ERR_WRONGKEY;
                break;
        }

        ExecutePostEntry( Rsp );

        return (Rsp);
    }

    /**
     * A non-blank Dallas message gives ERR_ALLREADYSIGNED and marks FC_DALLAS as pressed; an empty
     * one clears that marker if it is set, otherwise signs on with Msg. Any other code is
     * ERR_WRONGKEY.
     */
    public int Execute(final int FunctionCode, String Msg, String AddMsg)
    {
        int Rsp = 0;

        new KeyButton(MainActivity.getMainContext()).DoKeyClick();

        if (FunctionCode == FuncCode.FC_DALLAS)
        {
          if (Msg.trim().length() > 0)
          {
              Rsp = ErrorNo.ERR_ALLREADYSIGNED;
              TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
          }
          else
          {
              if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
              {
                  TableDef.getInstance().SetPressedKeyCode(0);
              }
              else
              {
                  Rsp = new ClerkKey().SignWithDallasKey(Msg);
              }
          }
       }
        else
        {
            Rsp = ErrorNo.ERR_WRONGKEY;
        }

        ExecutePostEntry( Rsp );
        return (Rsp);
    }

    public void ExecutePostEntry(int ErrNo)
    {
        // The ten-key entry is cleared on every call, whatever the result.
        MainActivity.KeyPad.ClearTenkeyData(true);
        if (ErrNo == 0)
        {
            if (NextTable != 0)
            {
                RegTable.SetNextRegStatus(NextTable);
            }
        }
        if (ErrNo != 0)
        {
            MainActivity.ErrorGuide.CreateError(ErrNo);

            // A file-exists error keeps the current table, so the following OK or cancel key still
            // reaches Execute here; any other error returns to REGSTART.
            if (ErrNo != ErrorNo.ERR_BACKUP_FILEEXIST)
            {
                RegTable.SetNextRegStatus(RegTable.REGSTART);
            }
        }

        // These pressed-key checks run after the error handling and set the status again
        // regardless of ErrNo.
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC)
        {
            RegTable.SetNextRegStatus(RegTable.REGSTART);
        }

        // Example: a non-blank Dallas message yields ERR_ALLREADYSIGNED, so the error is shown and
        // REGSTART is set; this branch then sets WAITSIGNON because FC_DALLAS was marked as
        // pressed, and the marker is cleared below in the same call.
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
        {
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
        }
        // The pressed key code is reset on every call, so a marker set during Execute does not
        // outlast its post-entry.
        TableDef.getInstance().SetPressedKeyCode(0);
    }


    public void CreateBackupFileBox(String BackUpName)
    {
        int GuideWinPosX, GuideWinPosY;
        ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());

        // The box is centred horizontally, and its centre sits a quarter of the way down the
        // screen; for example, with a 1280-wide screen and a 600-wide box, X is 640 - 300 = 340.
        GuideWinPosX = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.ERROR_WIDTH / 2;
        GuideWinPosY = ScreenPos.MAXSCREEN_HEIGTH / 4 - ScreenPos.GUIDE_HEIGTH / 2;

        if ( MainActivity.IsMobile )
        {
            // In mobile mode width and height trade roles: Y is half the screen width minus the
            // full guide height, and X centres the box within the screen height.
            GuideWinPosY = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.GUIDE_HEIGTH;
            GuideWinPosX = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.ERROR_WIDTH / 2;
        }

        LogCat.LogError("CreateBackupFileBox "+GuideWinPosX+" "+GuideWinPosY);
        GuideMainView = new RelativeLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
        // Passing -1 (RelativeLayout.TRUE) as the subject turns the alignment rule on.
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainViewLayout.setMargins(GuideWinPosX, GuideWinPosY, 0, 0);
        MainActivity.getMainLayout().addView(GuideMainView, MainViewLayout);

        // Layers stack in the order they are added: a full-size background, then a white border
        // inset by GUIDEMARGIN_X, then the text area inset by GUIDEMARGIN_Y, which is drawn on
        // top.
        TextView GuideMain = ColorGuideView.GetRegGuideTextView(-9386410);
        RelativeLayout.LayoutParams GuideMainLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        GuideMainView.addView(GuideMain, GuideMainLayout);

        TextView GuideBorder = ColorGuideView.GetColoredTextView(Color.WHITE);
        RelativeLayout.LayoutParams GuideBorderLayout = new RelativeLayout.LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH,ScreenPos.GUIDE_BORDER_HEIGTH);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X, ScreenPos.GUIDEMARGIN_X, 0, 0);
        GuideMainView.addView(GuideBorder, GuideBorderLayout);

        TextView GuideTextArea = ColorGuideView.GetRegGuideTextView(-9386410);
        RelativeLayout.LayoutParams GuideTextLayout = new RelativeLayout.LayoutParams(ScreenPos.GUIDEMAIN_WIDTH, ScreenPos.GUIDEMAIN_HEIGTH);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_Y, ScreenPos.GUIDEMARGIN_Y, 0, 0);
        GuideTextArea.setTextSize(ScreenPos.SelectTextHigth);
        GuideTextArea.setTextColor(Color.WHITE);
        GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_BACKUP_ENTRY));
        GuideTextArea.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // Tapping the text area cancels the backup: it removes the dialog and the keyboard, then
        // sends FC_ESC through KeyClick.
        GuideTextArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                new KeyButton(MainActivity.getMainContext()).DoKeyClick();

                KeyButton BackupKey = new KeyButton(MainActivity.getMainContext());
                // The flag is set before clearFocus so that the focus-loss listener does not also
                // start a backup.
                IsAlreadyExecute = true;
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
                BackupKey.SetFunctionCode(FuncCode.FC_ESC);
                ItemNameEntry.clearFocus();
                InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ItemNameEntry.getWindowToken(), 0);
                NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
                GuideMainView.removeAllViews();
                MainActivity.getMainLayout().removeView( GuideMainView );

                MainActivity.RemoveKeyboardRequest();

                KeyClick KeyPress = new KeyClick();
                KeyPress.ManualClick(BackupKey);
            }
        });

        GuideMainView.addView(GuideTextArea, GuideTextLayout);

        // The name field is single-line and monospace, holds the default name and selects all of
        // its text on focus, so typing replaces the default.
        ItemNameEntry = new EditText(MainActivity.getMainContext());
        RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.EntrySizeHeigth);
        EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        EditTextLayout.setMargins(ScreenPos.DOT_10_SIZE, ScreenPos.EntryBoxMargin, 0, 0);
        ItemNameEntry.setMaxLines(1);
        ItemNameEntry.setWidth(ScreenPos.EntryBoxText);
        // setMaxEms(24) pairs with the 24-character LengthFilter that is applied when the field
        // gains focus.
        ItemNameEntry.setMaxEms(24);
        ItemNameEntry.setMaxWidth(ScreenPos.EntryBoxText);
        ItemNameEntry.setTypeface(Typeface.MONOSPACE);
        ItemNameEntry.setInputType(InputType.TYPE_CLASS_TEXT);
        ItemNameEntry.setTextSize(ScreenPos.EntryBoxTextSize);
        ItemNameEntry.setText( BackUpName );
        ItemNameEntry.setTextColor(Color.BLACK);
        ItemNameEntry.setBackgroundColor(Color.WHITE);
        ItemNameEntry.setGravity(Gravity.CENTER);
        ItemNameEntry.setSelectAllOnFocus(true);

        GuideMainView.addView(ItemNameEntry, EditTextLayout);
        ItemNameEntry.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The length filter is installed on each focus gain and replaces any filters
                // already on the field.
                if (true == hasFocus)
                {
                    int maxLength;
                    maxLength = 24;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    ItemNameEntry.setFilters(FilterArray);

                    // Open the keyboard
                    MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                    InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(ItemNameEntry, 0);
                }
                else
                {
                  // Losing focus without a prior Done or tap confirms the entry: the trimmed text
                  // becomes the key string of an FC_BACKUP_START key fed back through KeyClick.
                  if (!IsAlreadyExecute)
                  {
                    InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameEntry.getWindowToken(),0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                    // Set before the dialog is torn down, so later focus changes cannot start a
                    // second backup.
                    IsAlreadyExecute = true;
                    KeyButton BackupKey = new KeyButton(MainActivity.getMainContext());
                    BackupKey.SetFunctionCode(FuncCode.FC_BACKUP_START);
                    BackupKey.SetKeyString(ItemNameEntry.getText().toString().trim() );

                    GuideMainView.removeAllViews();
                    MainActivity.getMainLayout().removeView( GuideMainView );

                    KeyClick KeyPress = new KeyClick();
                    KeyPress.ManualClick(BackupKey);
                  }
                }
            }
        });
        ItemNameEntry.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean RC = false;
                // Done sets the flag before clearing focus, so the focus-loss branch skips its own
                // backup start and only this one is sent.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    IsAlreadyExecute = true;
                    ItemNameEntry.clearFocus();
                    InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameEntry.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());

                    KeyButton BackupKey = new KeyButton(MainActivity.getMainContext());
                    BackupKey.SetFunctionCode(FuncCode.FC_BACKUP_START);
                    BackupKey.SetKeyString(ItemNameEntry.getText().toString().trim() );

                    GuideMainView.removeAllViews();
                    MainActivity.getMainLayout().removeView( GuideMainView );

                    KeyClick KeyPress = new KeyClick();
                    KeyPress.ManualClick(BackupKey);
                }
                // RC stays false, so the editor action is not reported as consumed.
                return(RC);
            }
        });

    }


    /**
     * Dialog root added to the main layout; every close path removes its children and detaches it.
     */
    RelativeLayout GuideMainView;

    EditText ItemNameEntry;
    /**
     * Set by whichever dialog path fires first (Done, focus loss or tap), which stops the
     * focus-loss listener from acting again.
     */
    boolean IsAlreadyExecute = false;
}
