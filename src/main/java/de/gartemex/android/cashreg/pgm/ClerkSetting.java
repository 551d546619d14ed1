/*
 * Shows a full-screen Android form for creating, editing and deleting one clerk record of the cash
 * register. The record is loaded by the secret number passed in the start intent, or starts empty.
 * Most form rows write straight into ClerkData; packed option and function settings go through two
 * helpers, which are unpacked from ClerkData when the form is built and packed back into its EBCD
 * fields only on Save. Entering a secret number, Dallas ID or card ID that already belongs to a
 * stored clerk replaces ClerkData with that clerk and rebuilds the whole form. NFC tags and key
 * IDs delivered through the RspFunc callbacks fill the ID fields, and the IsChanged flag makes
 * Cancel ask once before leaving.
 */
package de.gartemex.android.cashreg.pgm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ClerkDB.ClerkPGMData;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.FunctionDB.FuncPGMData;
import de.gartemex.android.cashreg.database.system.SelectionDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.device.DallasKey;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ExtRadioButton;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.ClerkFuncPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.journal.ClerkJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Fields used here without a declaration, such as MainLayout, MyContext, ScrollViewLayout,
 * FocusLayout, KeyButtonLayout, DispWidth and DispHeight, are inherited. The RspFunc methods at
 * the end of the class are the entry points for the responder registered in onCreate.
 */
public class ClerkSetting extends PGMDisplay implements RspFunc
{
   /**
    * Set to true as soon as any text field gains focus or a control is clicked or changed, even if
    * the value ends up the same. The Cancel button reads it: a first press with true shows
    * ERR_PGMCHANGE and clears the flag, so a second press leaves the screen.
    */
   private boolean IsChanged = false;
   /**
    * Chooses the result code on Save: true gives RESULT_FIRST_USER, false gives RESULT_CANCELED.
    * It turns false when the intent carries more than one extra, or when a typed secret number
    * matches a stored clerk. Any price-level change sets it back to true.
    */
   private boolean IsNewItem = true;
   /**
    * Number of buttons in the bottom row, used for the button width (Width - KeyNum*8)/KeyNum. For
    * example, Width 1280 gives (1280 - 24) / 3 = 418 pixels per button, each with an 8 pixel left
    * margin.
    */
   private final int KeyNum = 3;
   /**
    * Next id for a generated control. It starts at the screen id for PGMScreenIds.EndID, and each
    * control takes the current value and advances it. It is never reset, so a form rebuilt by
    * CreateAllSettings gets higher ids than the first build.
    */
   private int ItemPGMID = 0;
   /**
    * Secret number taken from the start intent; it is used only for the first lookup in onCreate.
    */
   private EBCD ClerkNo = new EBCD();
   /**
    * The clerk record being edited; every input writes into it and Save stores it. The secret
    * number, Dallas ID and card ID lookups can swap in a different stored clerk at any time.
    */
   private ClerkPGMData ClerkData = new ClerkPGMData();
   /**
    * Within this class, the bare name ClerkPGMData in an expression such as
    * ClerkPGMData.SetDrawerNo refers to this field of type ClerkDataPGM. After new, or in a
    * declaration, the same name means the imported record type. The field is filled from
    * ClerkData.ClerkPGM by ReadPGM and packed back with GetPGMData on Save.
    */
   private ClerkDataPGM ClerkPGMData = new ClerkDataPGM();
   /**
    * Holds the allowed-function settings, unpacked from the two EBCD fields Function and Function2
    * and packed back into them on Save.
    */
   private ClerkFuncPGM ClerkFuncData = new ClerkFuncPGM();
   /**
    * Package-visible so that ExecuteDallasKey can write into it. Each rebuild of the form creates
    * a new view here, so the field always points at the current row.
    */
   EditText DallasKeyInput;
   /**
    * Written by ExecuteNFCKey. Like DallasKeyInput, it is replaced on every rebuild of the form.
    */
   EditText CardKeyInput;
   /**
    * True only when an NFC adapter exists, is enabled at start-up and the PendingIntent was
    * created. onPause and onResume switch foreground dispatch only when this is true, so mAdapter
    * is never used while it is null.
    */
   private boolean m_bEnable=false;
   private NfcAdapter mAdapter  = null;
   private PendingIntent mPendingIntent=null;
   /**
    * Created on the first tag read and reused for later beeps.
    */
   private ToneGenerator mTone = null;
   /**
    * Most recent tag delivered to onNewIntent; it is reset to null before each intent is checked.
    */
   private Tag mytag;
   private ErrorGuide PGMErrorGuide;
   /**
    * Text colour for the rows that the lite app greys out; it stays black otherwise.
    */
   private int TextColor = Color.BLACK;
   
   /**
    * Order matters here: the layout, headline, scroll area and key area exist before
    * CreateAllSettings fills the form. IsChanged is cleared afterwards, and only then are the
    * responder and NFC dispatch set up.
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
     super.onCreate(savedInstanceState);
     requestWindowFeature(Window.FEATURE_NO_TITLE);
     getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
     setContentView(R.layout.main);
     MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
     // Fixed ARGB background colour given as a signed int.
     MainLayout.setBackgroundColor(-2894893);
     PGMErrorGuide = new ErrorGuide(this,MainLayout);
     MyContext = this;
     NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
     // Generated control ids start at this screen id.
     ItemPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
     Bundle extras = getIntent().getExtras();
     
     // With extras, an existing clerk is edited. A caller that passes any extras must include the
     // ClerkNo string.
     if(extras != null) // is a current clerk exists ?
     {
        String ClerkNoString = new String();
        ClerkNoString = extras.getString("ClerkNo");
        // The formatted secret number string is parsed into the EBCD value and then used to read
        // the stored clerk into ClerkData.
        ClerkNo.fromFormatedString(ClerkNoString.getBytes());
        ClerkData = new ClerkDB().GetClerkBySecretNo(ClerkNo,ClerkData);
        // A second and third extra, DallasID and NFCID, override the stored IDs and mark the clerk
        // as existing. With only ClerkNo, IsNewItem stays true even when the lookup found a
        // record.
        if(extras.size()>1)
        {
           ClerkData.DallasID = extras.getString("DallasID");
           ClerkData.KeyCardNo= extras.getString("NFCID");
           IsNewItem = false;
        }
     }
     else
       ClerkData.Init();
     
     CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CLERKPGM));  
     // The scroll area gets the display height minus the headline and key line heights. For
     // example, 800 - 60 - 80 leaves 660.
     CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize -  ScreenPos.KeyLineSize);
     CreateKeyButtonArea(DispWidth,ScreenPos.KeyLineSize);

     // Rows drawn with TextColor appear grey in the lite app.
     if(MainActivity.IsKlaRCashLiteApp)
       TextColor = Color.GRAY;
     
     CreateAllSettings();
     // The form starts out as unchanged once it is built.
     IsChanged = false;
     // Registers this activity as the receiver of scanner, key, NFC, delete and break callbacks.
     DevicePGMTable.SetResponce(this);
     // The NFC setup is skipped entirely on devices without NFC or with NFC switched off;
     // m_bEnable then stays false.
     mAdapter = NfcAdapter.getDefaultAdapter(this);
     if(mAdapter != null && mAdapter.isEnabled())
     {
        Intent intent = new Intent(this, getClass());
        // SINGLE_TOP together with CLEAR_TOP makes a tag delivered through this intent reach
        // onNewIntent of the running screen instead of starting a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if ((mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0)) != null)
           m_bEnable = true;
        
        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        tech.addCategory(Intent.CATEGORY_DEFAULT);
     }  
    // detect if navigation bar has been touched
    View decorView = getWindow().getDecorView();
    // Showing the navigation bar clears SYSTEM_UI_FLAG_HIDE_NAVIGATION in the visibility bits;
    // whenever that happens, the bar is hidden again.
    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() 
    {
       @Override
       public void onSystemUiVisibilityChange(int visibility) 
       {
          if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
            NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
       }
    });
 
    // On API levels above 30, the window pans to keep the focused field visible when the soft
    // keyboard opens.
    if (Build.VERSION.SDK_INT > 30)
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }
   /**
    * Called for tags caught by foreground dispatch. The tag id is turned into a hex string and
    * sent to MainActivity.ReadNFCKey as message 0 with the StringBuffer as its object, then an
    * acknowledge tone plays.
    */
   @Override
   protected void onNewIntent(Intent intent) 
   {
     super.onNewIntent(intent);
     /*
      * Handle action and get the keycard key
      */
     mytag = null;
     // Intents without a tag extra are ignored.
     if((mytag=intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)) != null)
     {
        StringBuffer MyID = new StringBuffer();
        // The tag id is converted into a buffer of at least 20 chars with room for the closing
        // zero char, where the copy below stops.
        char[] NFC_ID = new char[Math.max(20, mytag.getId().length * 2 + 1)];
        // Each id byte becomes two characters. A 4-byte id fills 8 chars of a 20-char array whose
        // remaining chars stay zero.
        Library.hex2char(NFC_ID,mytag.getId(),mytag.getId().length,true);
        // Copies characters up to the first zero char.
        for(int n=0;NFC_ID[n] != 0;n++)
            MyID.append(NFC_ID[n]); 
        LogCat.LogDebug(MyID.toString());
        MainActivity.ReadNFCKey.sendMessage(MainActivity.ReadNFCKey.obtainMessage(0,MyID));
        // Tone generator on the system stream at volume 100, created once.
        if(mTone==null)
          mTone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
        mTone.startTone(ToneGenerator.TONE_PROP_ACK);
     }
   }
   
   /**
    * Dispatch is switched off before the activity leaves the foreground, mirroring onResume.
    */
   @Override
   public void onPause() 
   {
     if (m_bEnable) 
        mAdapter.disableForegroundDispatch(this);
     super.onPause();
   }
   
   @Override
   public void onResume() 
   {
     // With null filters and tech lists, every discovered tag goes to this activity while it is in
     // front.
     if (m_bEnable)
       mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
     super.onResume();
   }
   /**
    * Each key press is also handed to the scanner driver, which assembles codes from
    * keyboard-style input; onKeyUp adds the released key.
    */
   @Override
   public boolean onKeyDown(int keyCode,KeyEvent event)
   {  
      ScannerDriver.StartKeyToScanCode(keyCode, event);
      return super.onKeyDown(keyCode,event);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      // Pairs with StartKeyToScanCode in onKeyDown; normal key handling still follows.
      ScannerDriver.AddKeyToScanCode(keyCode,event);
      return super.onKeyUp(keyCode,event);
   }
   
   /**
    * Enter events, both press and release, never reach the views, because they are consumed here.
    */
   @Override
   public boolean dispatchKeyEvent(KeyEvent event)
   { 
      LogCat.LogInfo("dispatchKeyEvent " + event.getKeyCode());
      if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
      {
         // With external Dallas key hardware, Enter ends a key code: the collected code is
         // converted and the USB scan buffer is emptied. This runs for each Enter event.
         if(ModelSupport.getInstance().IsExternalDallasKeyHardware())
         {
            new DallasKey().ConvDallasCode();
            ScannerDriver.ClearUSBScanCode();
         }
         return true;
      }
      return super.dispatchKeyEvent(event);
   }
   
   /**
    * Builds three equal buttons in a row below the scroll area: Cancel at the left, Save to its
    * right and Delete to the right of Save. The RIGHT_OF rules find their neighbours by id, so
    * each button gets its id before the next one refers to it.
    */
   private void CreateKeyButtonArea(int Width,int Height)
   {
      KeyButtonLayout = new RelativeLayout(this);
      RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, Height);
      // The button strip is anchored below the scroll area by that area's screen id.
      ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
      ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
      MainLayout.addView(KeyButtonLayout, ScrollAreaLayout );
      Button CancelButton = new ExtButton(this);
      RelativeLayout.LayoutParams ButtonLayout =
      new RelativeLayout.LayoutParams((Width - (KeyNum*8))/KeyNum,ScreenPos.KeySizeHeigth);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
      ButtonLayout.setMargins(0+8,5,0,0);  
      CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
      CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));    
      KeyButtonLayout.addView(CancelButton,ButtonLayout);  
      // Cancel needs two presses after any change: the first shows ERR_PGMCHANGE and clears
      // IsChanged, and the second ends the screen with RESULT_CANCELED.
      CancelButton.setOnClickListener(
              new View.OnClickListener()
              {
                 public void onClick(View v)
                 {
                     // Plays the key click before the error line is cleared.
                     new KeyButton(MyContext).DoKeyClick();
                     PGMErrorGuide.ClearError(); 
                     if(IsChanged)
                     {
                       IsChanged = false;
                       PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE); 
                     }
                     else
                     {
                       Intent intent = new Intent();
                       setResult(RESULT_CANCELED, intent);      
                       finish();
                     }
                 }
              }
            );
    Button SaveButton = new ExtButton(this); 
    ButtonLayout =
    new RelativeLayout.LayoutParams((Width - (KeyNum*8))/KeyNum,ScreenPos.KeySizeHeigth);
    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
    ButtonLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));  
    ButtonLayout.setMargins(0+8,5,0,0);  
    SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));  
    SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));  
    KeyButtonLayout.addView(SaveButton,ButtonLayout); 
    // Save refuses a record with a zero secret number. Otherwise it packs the helpers into
    // ClerkData, writes a journal entry, stores the record, refreshes the active clerk if needed
    // and ends the screen.
    SaveButton.setOnClickListener(
      new View.OnClickListener()
      {
        public void onClick(View v)
        {
            new KeyButton(MyContext).DoKeyClick();
            PGMErrorGuide.ClearError(); 
            // A zero secret number shows ERR_INCOMPLETE_PGM and keeps the screen open.
            if(ClerkData.SecretNo.IsZero())
            {
              PGMErrorGuide.CreateError(ErrorNo.ERR_INCOMPLETE_PGM); 
              return;
            }
            ClerkPGMData NewClerkData = new ClerkPGMData();
            // If no stored clerk has this secret number, the record number is dropped. For
            // example, clerk record 5 loaded and given an unused secret number is passed on with
            // DBRecNo 0, not 5.
            if(new ClerkDB().GetClerkBySecretNo(ClerkData.SecretNo, NewClerkData).DBRecNo == 0)
              ClerkData.DBRecNo = 0;
            // The option and function helpers are packed into the EBCD fields here, before
            // journaling and saving; changes made on the form are not in ClerkData until this
            // point.
            ClerkData.ClerkPGM.SetEBCD(ClerkPGMData.GetPGMData());
            ClerkData.Function.SetEBCD(ClerkFuncData.GetPGMData());
            ClerkData.Function2.SetEBCD(ClerkFuncData.GetPGMData2());
            // The journal entry is written before the record is saved.
            new ClerkJournal().StoreClerkChanges(ClerkData.DBRecNo,ClerkData,MyContext);
            new ClerkDB().SaveClerkData(ClerkData);
            // When the saved secret number matches the clerk held by ClerkKey, that clerk is read
            // again by its record number so it picks up the new settings.
            if (ClerkKey.getClerkPGM().SecretNo.Compare(ClerkData.SecretNo))
            {
              new ClerkDB().GetClerkByRecNo(ClerkKey.getClerkPGM().DBRecNo, ClerkKey.getClerkPGM());
            }
            Intent intent = new Intent();
            // RESULT_FIRST_USER for a new item, RESULT_CANCELED for an existing one.
            if(IsNewItem)
              setResult(RESULT_FIRST_USER, intent);
            else
                setResult(RESULT_CANCELED, intent);
            finish();
        }
      }
    );
    // Delete only raises the ERR_PGM_DEL_CONFIRM message; the record is removed in
    // ExecuteDelButton.
    Button DeleteButton = new ExtButton(this); 
    ButtonLayout =
    new RelativeLayout.LayoutParams((Width - (KeyNum*8))/KeyNum,ScreenPos.KeySizeHeigth);
    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
    ButtonLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));  
    ButtonLayout.setMargins(0+8,5,0,0);  
    DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));  
    DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));    
    KeyButtonLayout.addView(DeleteButton,ButtonLayout);
    DeleteButton.setOnClickListener(
      new View.OnClickListener()
      {
         public void onClick(View v)
         {
            new KeyButton(MyContext).DoKeyClick();
            PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
         }
      }
    ); 
  }
  
   /**
    * ReadPGM for both helpers must run first, because every control takes its starting state from
    * them. The rows are then added in display order. Lookups call this again after
    * ScrollViewLayout.removeAllViews(), which recreates every control from the current ClerkData.
    */
   private void CreateAllSettings()
   {
      ClerkPGMData.ReadPGM(ClerkData.ClerkPGM);
      ClerkFuncData.ReadPGM(ClerkData.Function,ClerkData.Function2);
      CreateClerkNameArea();
      CreateClerkTitleArea();
      CreateClerkTypeArea();
      CreateClerkNumberArea();
      CreateClerkDallasIDArea();
      CreateClerkCardIDArea();
      CreateClerkPersonalNoArea();
      CreateClerkWinColor();
      CreateClerkBufferInput();
      CreateClerkLocationArea();
      CreateStartDeptartment();
      CreateClerkFloorPlanNumber();
      CreateMainGroup();
      CreateDrawerSetting();
      CreateClerkPGMArea();
      CreateItemProvision();
      CreateClerkFunctionArea();
   }
   
   /**
    * Name row: up to 24 characters. The stored name is padded with spaces to exactly 24
    * characters.
    */
   private void CreateClerkNameArea()
   {
      // Enter Name
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERKNAME));
      // Enter moves focus to FocusLayout; the resulting focus loss stores the value. The same
      // pattern is used by every text row below.
      final EditText ItemNameInput = new ExtEditText(this)
      {
          @Override
          public boolean onKeyDown(int keyCode, KeyEvent event) 
          {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
               FocusLayout.requestFocus();
            }
            return super.onKeyDown(keyCode, event);
         }
      };
      ItemNameInput.setId(ItemPGMID++);
      final int maxLength = 24;
      ItemNameInput.setMaxLines(1);
      ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
      ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
      ItemNameInput.setMaxEms(maxLength);
      ItemNameInput.setTypeface(Typeface.MONOSPACE);
      ItemNameInput.setText(ClerkData.ClerkName.trim());
      ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
      ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);  
      ItemNameInput.setGravity(Gravity.LEFT);
      GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(
                          ViewGroup.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));     
      ItemNameInput.setOnFocusChangeListener(
              new  View.OnFocusChangeListener()
              {
                 @Override
                 public 	void onFocusChange(View v, boolean hasFocus)
                 {     
                   if(hasFocus)
                   {
                       // The length filter is installed only when the field gains focus, so the
                       // text set from the record is not cut by it. Gaining focus alone marks the
                       // form as changed.
                       InputFilter[] FilterArray = new InputFilter[1];
                       FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                       ItemNameInput.setFilters(FilterArray);
                       IsChanged = true;
                   }
                   else
                   {
                       // On leaving the field, the keyboard is hidden and the name is stored
                       // padded. For example, "Anna" replaces the first 4 of 24 spaces, giving
                       // "Anna" followed by 20 spaces.
                       InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                       imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                       StringBuffer ClerkName = new StringBuffer(24);
                       for(int n=0;n<24;n++)
                          ClerkName.append(' ');
                       ClerkName.replace(0,ItemNameInput.getText().toString().length(), ItemNameInput.getText().toString());
                       ClerkData.ClerkName = ClerkName.toString();
                       ItemNameInput.clearFocus();
                   }
                 }
              }
            );
       // The Done key stores the value in the same way as focus loss; returning false lets the
       // default Done handling run as well.
       ItemNameInput.setOnEditorActionListener(
               new OnEditorActionListener()
               {
                  @Override
                  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
                  {
                     if(actionId == EditorInfo.IME_ACTION_DONE)
                     {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                        StringBuffer ClerkName = new StringBuffer(24);
                        for(int n=0;n<24;n++)
                            ClerkName.append(' ');
                        ClerkName.replace(0,ItemNameInput.getText().toString().length(), ItemNameInput.getText().toString());
                        ClerkData.ClerkName = ClerkName.toString();
                        ItemNameInput.clearFocus();
                     }
                     return false;
                  }
               }
            );
   }

   /**
    * Title row: up to 8 characters, stored trimmed and without padding.
    */
   private void CreateClerkTitleArea()
   {
      // Enter Title
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TITLE));
      final EditText TitleInput = new ExtEditText(this)
      {
          @Override
          public boolean onKeyDown(int keyCode, KeyEvent event) 
          {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
               FocusLayout.requestFocus();
            }
            return super.onKeyDown(keyCode, event);
         }
      };
      TitleInput.setId(ItemPGMID++);
      final int maxLength = 8;
      TitleInput.setMaxLines(1);
      TitleInput.setMaxWidth(ScreenPos.DblEditViewSize);
  	  TitleInput.setWidth(ScreenPos.DblEditViewSize);
      TitleInput.setMaxEms(maxLength);
      TitleInput.setTypeface(Typeface.MONOSPACE);
      TitleInput.setText(ClerkData.Title.trim());
      TitleInput.setInputType(InputType.TYPE_CLASS_TEXT);
      TitleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);  
      TitleInput.setGravity(Gravity.LEFT);
      GuideLayout.addView(TitleInput, new RelativeLayout.LayoutParams(
                          ViewGroup.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));     
      TitleInput.setOnFocusChangeListener(
               new  View.OnFocusChangeListener()
               {
                  @Override
                  public 	void onFocusChange(View v, boolean hasFocus)
                  {     
                     if(hasFocus)
                     {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        TitleInput.setFilters(FilterArray);
                        IsChanged = true;
                     }
                     else
                     {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(TitleInput.getWindowToken(), 0);
                        // Leading and trailing blanks are removed before storing.
                        ClerkData.Title = TitleInput.getText().toString().trim();
                        TitleInput.clearFocus();
                     }
                  }
               }
             );
        TitleInput.setOnEditorActionListener(
                new OnEditorActionListener()
                {
                   @Override
                   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
                   {
                      if(actionId == EditorInfo.IME_ACTION_DONE)
                      {
                         InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                         imm.hideSoftInputFromWindow(TitleInput.getWindowToken(), 0);
                         ClerkData.Title = TitleInput.getText().toString().trim();
                         TitleInput.clearFocus();
                }
                return false;
             }
          }
        );
   }
    
   /**
    * Secret number row: up to 6 digits, shown formatted to 6 places. When it is left, the number
    * is parsed and looked up. A match loads that stored clerk and rebuilds the form; no match
    * marks the item as new.
    */
   private void CreateClerkNumberArea()
   {
       // Enter Secretno
       LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SECRETNO));
       final EditText SecretNoInput = new ExtEditText(this)
       {
          @Override
          public boolean onKeyDown(int keyCode, KeyEvent event) 
          {
             if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
             {
                FocusLayout.requestFocus();
        	 }
             return super.onKeyDown(keyCode, event);
          }	
       };
       SecretNoInput.setId(ItemPGMID++);
       final int maxLength = 6;
       SecretNoInput.setMaxLines(1);
       SecretNoInput.setMaxWidth(ScreenPos.DblEditViewSize);
  	   SecretNoInput.setWidth(ScreenPos.DblEditViewSize);
       SecretNoInput.setMaxEms(maxLength);
       SecretNoInput.setTypeface(Typeface.MONOSPACE);
       SecretNoInput.setText(ClerkData.SecretNo.toFormatedString(6));
       SecretNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
       SecretNoInput.setImeOptions(EditorInfo.IME_ACTION_DONE);  
       SecretNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
       GuideLayout.addView(SecretNoInput, new RelativeLayout.LayoutParams(
                           ViewGroup.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));     
       SecretNoInput.setOnFocusChangeListener(
               new View.OnFocusChangeListener()
               {
                  public void onFocusChange(View v, boolean hasFocus)
                  {
                     if(hasFocus)
                     {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        SecretNoInput.setFilters(FilterArray);
                        IsChanged = true;
                     }
                     else
                     {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SecretNoInput.getWindowToken(), 0);
                        // The typed digits are parsed into the record's EBCD secret number before
                        // the lookup uses it.
                        ClerkData.SecretNo.fromFormatedString(SecretNoInput.getText().toString().getBytes());
                        SecretNoInput.clearFocus();   
                        ClerkPGMData NewData = new ClerkPGMData();
                        NewData = new ClerkDB().GetClerkBySecretNo(ClerkData.SecretNo,NewData);
                        // DBRecNo above zero means a stored clerk has this number. ClerkData
                        // becomes that stored clerk, and the form is rebuilt so every row shows
                        // its values.
                        if(NewData.DBRecNo > 0)
                        {
                          ClerkData = new ClerkDB().GetClerkByRecNo(NewData.DBRecNo,ClerkData);   
                          ScrollViewLayout.removeAllViews();
                          CreateAllSettings();
                          IsNewItem = false;
                        }
                        else
                          IsNewItem = true;
                     }
                  }
               }
             );
       SecretNoInput.setOnEditorActionListener(
               new OnEditorActionListener()
               {
                  @Override
                  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
                  {
                     if(actionId == EditorInfo.IME_ACTION_DONE)
                     {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SecretNoInput.getWindowToken(), 0);
                        // Same lookup and rebuild as on focus loss, but IsNewItem keeps its
                        // current value on this path.
                        ClerkData.SecretNo.fromFormatedString(SecretNoInput.getText().toString().getBytes());
                        SecretNoInput.clearFocus();   
                        ClerkPGMData NewData = new ClerkPGMData();
                        NewData = new ClerkDB().GetClerkBySecretNo(ClerkData.SecretNo,NewData);
                        if(NewData.DBRecNo > 0)
                        {
                           ClerkData = new ClerkDB().GetClerkByRecNo(NewData.DBRecNo,ClerkData);   
                           ScrollViewLayout.removeAllViews();
                           CreateAllSettings();
                        }
                     }
                     return false;
                  }
               }
            );
   }
   
   /**
    * Dallas ID row: up to 14 characters of text. When it is left, a stored clerk with the same
    * Dallas ID is loaded and the form rebuilt.
    */
   private void CreateClerkDallasIDArea()
   {
       // Enter Dallas ID
       LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DALLASID));
       DallasKeyInput = new ExtEditText(this)
       {
          @Override
          public boolean onKeyDown(int keyCode, KeyEvent event) 
          {
             if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
             {
                FocusLayout.requestFocus();
        	 }
             return super.onKeyDown(keyCode, event);
          }	
       };
       DallasKeyInput.setId(ItemPGMID++);
       final int maxLength = 14;
       DallasKeyInput.setMaxLines(1);
       DallasKeyInput.setMaxWidth(ScreenPos.DblEditViewSize);
  	   DallasKeyInput.setWidth(ScreenPos.DblEditViewSize);
       DallasKeyInput.setMaxEms(maxLength);
       DallasKeyInput.setTypeface(Typeface.MONOSPACE);
       DallasKeyInput.setText(ClerkData.DallasID);
       DallasKeyInput.setInputType(InputType.TYPE_CLASS_TEXT);
       DallasKeyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);  
       DallasKeyInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
       GuideLayout.addView(DallasKeyInput, new RelativeLayout.LayoutParams(
                           ViewGroup.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));     
       DallasKeyInput.setOnFocusChangeListener(
              new View.OnFocusChangeListener()
              {
                 public void onFocusChange(View v, boolean hasFocus)
                 {
                   if(hasFocus)
                   {
                      InputFilter[] FilterArray = new InputFilter[1];
                      FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                      DallasKeyInput.setFilters(FilterArray);
                      IsChanged = true;
                   }
                   else
                   {
                      InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                      imm.hideSoftInputFromWindow(DallasKeyInput.getWindowToken(), 0);
                      // The trimmed text becomes the record's Dallas ID before it is looked up.
                      ClerkData.DallasID = DallasKeyInput.getText().toString().trim();
                      DallasKeyInput.clearFocus();
                      ClerkPGMData NewData = new ClerkPGMData();
                      NewData = new ClerkDB().GetClerkByDallasID(ClerkData.DallasID,NewData);
                      if(NewData.DBRecNo > 0)
                      {
                         ClerkData = new ClerkDB().GetClerkByRecNo(NewData.DBRecNo,ClerkData);    
                         ScrollViewLayout.removeAllViews();
                         CreateAllSettings();
                      }
                   }
                 }
              }
            );
           // The Done key repeats the focus-loss lookup; IsNewItem is not touched by either path
           // here.
           DallasKeyInput.setOnEditorActionListener(
                   new OnEditorActionListener()
                   {
                      @Override
                      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
                      {
                         if(actionId == EditorInfo.IME_ACTION_DONE)
                         {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(DallasKeyInput.getWindowToken(), 0);
                            ClerkData.DallasID = DallasKeyInput.getText().toString().trim();
                            DallasKeyInput.clearFocus();
                            ClerkPGMData NewData = new ClerkPGMData();
                            NewData = new ClerkDB().GetClerkByDallasID(ClerkData.DallasID,NewData);
                            if(NewData.DBRecNo > 0)
                            {
                               ClerkData = new ClerkDB().GetClerkByRecNo(NewData.DBRecNo,ClerkData);    
                               ScrollViewLayout.removeAllViews();
                               CreateAllSettings();
                            }
                         }
                         return false;
                      }
                   }
                 );
   }
   
   /**
    * Card ID row: up to 14 characters, filled by hand or by ExecuteNFCKey. When it is left, a
    * stored clerk with the same card ID is loaded and the form rebuilt.
    */
   private void CreateClerkCardIDArea()
   {
      // Enter Keycard
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CARDID));
      CardKeyInput = new ExtEditText(this)
      {
         @Override
         public boolean onKeyDown(int keyCode, KeyEvent event) 
         {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
               FocusLayout.requestFocus();
            }
            return super.onKeyDown(keyCode, event);
         }	
      };
      CardKeyInput.setId(ItemPGMID++);
      final int maxLength = 14;
      CardKeyInput.setMaxLines(1);
      CardKeyInput.setMaxWidth(ScreenPos.DblEditViewSize);
      CardKeyInput.setWidth(ScreenPos.DblEditViewSize);
      CardKeyInput.setMaxEms(maxLength);
      CardKeyInput.setTypeface(Typeface.MONOSPACE);
      CardKeyInput.setText(ClerkData.KeyCardNo);
      CardKeyInput.setInputType(InputType.TYPE_CLASS_TEXT);
      CardKeyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);  
      CardKeyInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      GuideLayout.addView(CardKeyInput, new RelativeLayout.LayoutParams(
                          ViewGroup.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));     
      CardKeyInput.setOnFocusChangeListener(
               new View.OnFocusChangeListener()
               {
                  public void onFocusChange(View v, boolean hasFocus)
                  {
                     if(hasFocus)
                     {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        CardKeyInput.setFilters(FilterArray);
                        IsChanged = true;
                     }
                     else
                     {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(CardKeyInput.getWindowToken(), 0);
                        ClerkData.KeyCardNo = CardKeyInput.getText().toString().trim();
                        CardKeyInput.clearFocus();
                        ClerkPGMData NewData = new ClerkPGMData();
                        // The lookup uses the card ID; a match replaces ClerkData and rebuilds the
                        // form.
                        NewData = new ClerkDB().GetClerkByNFCID(ClerkData.KeyCardNo,NewData);
                        if(NewData.DBRecNo > 0)
                        {
                           ClerkData = new ClerkDB().GetClerkByRecNo(NewData.DBRecNo,ClerkData);    
                           ScrollViewLayout.removeAllViews();
                           CreateAllSettings();
                        }
                     }
                  }
               }
             );
     CardKeyInput.setOnEditorActionListener(
             new OnEditorActionListener()
             {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
                {
                   if(actionId == EditorInfo.IME_ACTION_DONE)
                   {
                      InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                      imm.hideSoftInputFromWindow(CardKeyInput.getWindowToken(), 0);
                      ClerkData.KeyCardNo = CardKeyInput.getText().toString().trim();
                      CardKeyInput.clearFocus();
                      ClerkPGMData NewData = new ClerkPGMData();
                      NewData = new ClerkDB().GetClerkByNFCID(ClerkData.KeyCardNo,NewData);
                      if(NewData.DBRecNo > 0)
                      {
                         ClerkData = new ClerkDB().GetClerkByRecNo(NewData.DBRecNo,ClerkData);    
                         ScrollViewLayout.removeAllViews();
                         CreateAllSettings();
                      }
                   }
                   return false;
                }
             }
           );
   }
   
   /**
    * Personal number row: up to 8 digits, shown formatted to 8 places and parsed back into the
    * EBCD field; no lookup follows.
    */
   private void CreateClerkPersonalNoArea()
   {
      // Enter Personalnumber
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PERSONALNO));
      final EditText PersNoInput = new ExtEditText(this)
      {
          @Override
          public boolean onKeyDown(int keyCode, KeyEvent event) 
          {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
               FocusLayout.requestFocus();
            }
            return super.onKeyDown(keyCode, event);
         }	
      };
      PersNoInput.setId(ItemPGMID++);
      final int maxLength = 8;
      PersNoInput.setMaxLines(1);
      PersNoInput.setMaxWidth(ScreenPos.DblEditViewSize);
      PersNoInput.setWidth(ScreenPos.DblEditViewSize);
      PersNoInput.setMaxEms(maxLength);
      PersNoInput.setTypeface(Typeface.MONOSPACE);
      PersNoInput.setText(ClerkData.PersonalNo.toFormatedString(8));
      PersNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      PersNoInput.setImeOptions(EditorInfo.IME_ACTION_DONE);  
      PersNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      GuideLayout.addView(PersNoInput, new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));     
      PersNoInput.setOnFocusChangeListener(
                 new View.OnFocusChangeListener()
                 {
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                       if(hasFocus)
                       {
                          InputFilter[] FilterArray = new InputFilter[1];
                          FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                          PersNoInput.setFilters(FilterArray);
                          IsChanged = true;
                       }
                       else
                       {
                          InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                          imm.hideSoftInputFromWindow(PersNoInput.getWindowToken(), 0);
                          ClerkData.PersonalNo.fromFormatedString(PersNoInput.getText().toString().getBytes());
                          PersNoInput.clearFocus();   
                       }
                    }
                 }
               );
        PersNoInput.setOnEditorActionListener(
                new OnEditorActionListener()
                {
                   @Override
                   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
                   {
                      if(actionId == EditorInfo.IME_ACTION_DONE)
                      {
                         InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                         imm.hideSoftInputFromWindow(PersNoInput.getWindowToken(), 0);
                         ClerkData.PersonalNo.fromFormatedString(PersNoInput.getText().toString().getBytes());
                         PersNoInput.clearFocus();   
                      }
                      return false;
                   }
                }
              );
   }

   /**
    * Head colour spinner, opened at the stored colour index. The listener stores the selected
    * position and marks FuncKeySet.IsChanged; this screen's own IsChanged is not touched.
    */
   private void CreateClerkWinColor()
   {
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERKMAINCOLOR),Color.BLACK,ScreenPos.COLORHEIGTHSIZE);
      final Spinner TextColorSpinner = new Spinner(this);
      GuideLayout.addView(TextColorSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,RelativeLayout.LayoutParams.MATCH_PARENT));
      List<String>Layout = new ArrayList<>();
      // The adapter gets an empty string list; the entries shown come from ColorAdapter and its
      // layout.
      TextColorSpinner.setAdapter(new ColorAdapter(this, R.layout.color_spinner,Layout));
      TextColorSpinner.setSelection(ClerkPGMData.GetHeadColor());
      TextColorSpinner.setOnItemSelectedListener(
         new OnItemSelectedListener() 
         { 
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
            {
               // Positions above zero are stored as they are, and anything else, such as -1 for no
               // selection, is stored as 0.
               if(TextColorSpinner.getSelectedItemPosition() > 0)
                 ClerkPGMData.SetHeadColor(TextColorSpinner.getSelectedItemPosition());
               else
                 ClerkPGMData.SetHeadColor(0);
               // The first callback, which the spinner fires for the initial selection, does not
               // count as a change.
               if(!IsAutoSelect)
                  FuncKeySet.IsChanged = true;
               IsAutoSelect = false;
            }  
            @Override 
            public void onNothingSelected(AdapterView<?> parent) 
            {
            }
         });
   }
   
   /**
    * Buffer number row: up to 4 digits, drawn in TextColor and parsed into the EBCD BufferNo.
    */
   private void CreateClerkBufferInput()
   {
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERKBUFFER),TextColor);
      final EditText ClerkBufferInput = new ExtEditText(this)
      {
         @Override
         public boolean onKeyDown(int keyCode, KeyEvent event) 
         {
           if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
           {
              FocusLayout.requestFocus();
           }
           return super.onKeyDown(keyCode, event);
         }	
       };
       ClerkBufferInput.setId(ItemPGMID++);
       final int maxLength = 4;
       ClerkBufferInput.setMaxLines(1);
       ClerkBufferInput.setMaxWidth(ScreenPos.DblEditViewSize);
       ClerkBufferInput.setWidth(ScreenPos.DblEditViewSize);
       ClerkBufferInput.setMaxEms(maxLength);
       ClerkBufferInput.setTypeface(Typeface.MONOSPACE);
       ClerkBufferInput.setText(ClerkData.BufferNo.toFormatedString(4));
       ClerkBufferInput.setInputType(InputType.TYPE_CLASS_NUMBER);
       ClerkBufferInput.setImeOptions(EditorInfo.IME_ACTION_DONE);  
       ClerkBufferInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
       GuideLayout.addView(ClerkBufferInput, new RelativeLayout.LayoutParams(
                           ViewGroup.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));     
       ClerkBufferInput.setOnFocusChangeListener(
              new View.OnFocusChangeListener()
              {
                 public void onFocusChange(View v, boolean hasFocus)
                 {
                    if(hasFocus)
                    {
                       InputFilter[] FilterArray = new InputFilter[1];
                       FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                       ClerkBufferInput.setFilters(FilterArray);
                       IsChanged = true;
                    }
                    else
                    {
                       InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                       imm.hideSoftInputFromWindow(ClerkBufferInput.getWindowToken(), 0);
                       ClerkData.BufferNo.fromFormatedString(ClerkBufferInput.getText().toString().getBytes());
                       ClerkBufferInput.clearFocus();   
                    }
                 }
              }
            );
      ClerkBufferInput.setOnEditorActionListener(
              new OnEditorActionListener()
              {
                 @Override
                 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
                 {
                    if(actionId == EditorInfo.IME_ACTION_DONE)
                    {
                       InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                       imm.hideSoftInputFromWindow(ClerkBufferInput.getWindowToken(), 0);
                       ClerkData.BufferNo.fromFormatedString(ClerkBufferInput.getText().toString().getBytes());
                       ClerkBufferInput.clearFocus();   
                    }
                    return false;
                 }
              }
            );
   }
   
   /**
    * Start floor plan row: up to 2 digits, stored as an int in the option helper.
    */
   private void CreateClerkFloorPlanNumber()
   {
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_START_FLOORPLAN),Color.BLACK,ScreenPos.COLORHEIGTHSIZE);
      final EditText FloorNoInput = new ExtEditText(this)
      {
         @Override
         public boolean onKeyDown(int keyCode, KeyEvent event) 
         {
           if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
           {
              FocusLayout.requestFocus();
           }
           return super.onKeyDown(keyCode, event);
         }	
       };
       FloorNoInput.setId(ItemPGMID++);
       final int maxLength = 2;
       FloorNoInput.setMaxLines(1);
       FloorNoInput.setMaxWidth(ScreenPos.DblEditViewSize);
       FloorNoInput.setWidth(ScreenPos.DblEditViewSize);
       FloorNoInput.setMaxEms(maxLength);
       FloorNoInput.setTypeface(Typeface.MONOSPACE);
       FloorNoInput.setText(String.valueOf(ClerkPGMData.GetStartFloorPlan()));
       FloorNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
       FloorNoInput.setImeOptions(EditorInfo.IME_ACTION_DONE);  
       FloorNoInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
       GuideLayout.addView(FloorNoInput, new RelativeLayout.LayoutParams(
                           ViewGroup.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));     
       FloorNoInput.setOnFocusChangeListener(
               new View.OnFocusChangeListener()
               {
                  public void onFocusChange(View v, boolean hasFocus)
                  {
                     if(hasFocus)
                     {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        FloorNoInput.setFilters(FilterArray);
                        IsChanged = true;
                     }
                     else
                     {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(FloorNoInput.getWindowToken(), 0);
                        String Value = FloorNoInput.getText().toString();
                        // An empty field is stored as 0, so Integer.valueOf never gets an empty
                        // string.
                        if(Value.isEmpty())
                          Value = "0";
                        ClerkPGMData.SetStartFloorPlan(Integer.valueOf(Value));
                        FloorNoInput.clearFocus();   
                        // The field is rewritten with the value the helper now returns. For
                        // example, "07" is shown again as "7".
                        FloorNoInput.setText(String.valueOf(ClerkPGMData.GetStartFloorPlan()));
                     }
                  }
               }
             );
       FloorNoInput.setOnEditorActionListener(
               new OnEditorActionListener()
               {
                  @Override
                  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
                  {
                     if(actionId == EditorInfo.IME_ACTION_DONE)
                     {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(FloorNoInput.getWindowToken(), 0);
                        String Value = FloorNoInput.getText().toString();
                        if(Value.isEmpty())
                          Value = "0";
                        ClerkPGMData.SetStartFloorPlan(Integer.valueOf(Value));
                        FloorNoInput.clearFocus();   
                        FloorNoInput.setText(String.valueOf(ClerkPGMData.GetStartFloorPlan()));
                     }
                     return false;
                  }
               }
           );
   }
   
   /**
    * The location row is added only when at least one location exists and the app is not the lite
    * version; otherwise ClerkData.Location is left as it was.
    */
   private void CreateClerkLocationArea()
   {
      List<String>Locations = new ClerkLocationDB().GetStringAllLocation();
      if(Locations.size() != 0 && !MainActivity.IsKlaRCashLiteApp)
      {
         LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_LOCATION));
         final Spinner LocationSelect = new Spinner(this);
         LocationSelect.setId(ItemPGMID++);
         // Entry 0 is the no-link text, so the stored locations start at index 1.
         Locations.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
         GuideLayout.addView(LocationSelect,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,RelativeLayout.LayoutParams.MATCH_PARENT));
         ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Locations);
         dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         LocationSelect.setAdapter(dataAdapter);
         // The stored location is trimmed so that the case-insensitive matches below compare plain
         // text.
         ClerkData.Location = ClerkData.Location.trim();
         // Starts at 1 to skip the no-link entry. No match leaves the spinner at entry 0.
         for(int i =1;i<Locations.size();i++)
           if(Locations.get(i).trim().equalsIgnoreCase(ClerkData.Location))
           {
             LocationSelect.setSelection(i);
             break;
           }
         LocationSelect.setOnItemSelectedListener(new OnItemSelectedListener() 
         { 
            boolean IsFirst = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
            {
               // On landscape full HD displays, the selected item's text is enlarged to 25. The
               // same is done in the other spinners.
               if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                 ((TextView)view).setTextSize(25);
               // The first callback only reflects the initial selection and is skipped.
               if(!IsFirst)
               {
                  // A choice equal to the current location, ignoring case, changes nothing. Entry
                  // 0 clears the location to an empty string.
                  if(!ClerkData.Location.equalsIgnoreCase(LocationSelect.getSelectedItem().toString()))
                  {
                     if(pos > 0)
                       ClerkData.Location = LocationSelect.getSelectedItem().toString();
                     else
                       ClerkData.Location = "";
                     IsChanged = true;
                  }
               }
               IsFirst = false;
            }
            @Override 
            public void onNothingSelected(AdapterView<?> parent) 
            {
            }
         });
      }
   }
   
   /**
    * Main group spinner: entry 0 is the Main string resource, followed by the linked function
    * names. The selected text is stored as KeyLink.
    */
   private void CreateMainGroup()
   {
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN));
      final Spinner MainGroup = new Spinner(this);
      MainGroup.setId(ItemPGMID++);
      GuideLayout.addView(MainGroup,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
      List<String>MainSpinnerLayout = new ArrayList<>();
      MainSpinnerLayout.add(MainActivity.getMainContext().getString(R.string.Main));
      MainSpinnerLayout.addAll(new FunctionDB().GetFunctionByLink());

      ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, MainSpinnerLayout);
      HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      MainGroup.setAdapter(HeigthAdapter);
      MainGroup.setSelection(0);
      // The first entry whose text contains KeyLink is selected. An empty KeyLink is contained in
      // every string, so it selects entry 0, the Main entry.
      for(int i=0;i<MainSpinnerLayout.size();i++)
         if(MainSpinnerLayout.get(i).contains(ClerkData.KeyLink))
         {
            MainGroup.setSelection(i);
            break;
         }
      MainGroup.setOnItemSelectedListener(
          new OnItemSelectedListener()
          {
             boolean IsAutoSelect = true;
             @Override
             public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
             {
               if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                 ((TextView)view).setTextSize(25);
               // Unlike the location and start department rows, entry 0 is stored as its own text
               // and not as an empty string.
               ClerkData.KeyLink = MainGroup.getSelectedItem().toString();
               if(!IsAutoSelect)
                  IsChanged = true;
               IsAutoSelect = false;
             }  
             @Override 
             public void onNothingSelected(AdapterView<?> parent) 
             {
             }
          });
      }
   
   /**
    * Start department spinner. Entry 0 is no-link, followed by main selection keys,
    * sub-departments or departments depending on the general settings, and then the keyboard
    * function keys returned for code 140.
    */
   private void CreateStartDeptartment()
   {
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_STARTDEPT));
      final Spinner MainGroup = new Spinner(this);
      MainGroup.setId(ItemPGMID++);
      GuideLayout.addView(MainGroup,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
      List<String> MainSpinnerLayout = new ArrayList<>();
      MainSpinnerLayout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
      // Selection keys take priority over sub-department keys; plain departments are the fallback.
      if(GeneralSysPGM.getInstance().IsUseSelectionKeys())
        MainSpinnerLayout.addAll(new SelectionDB().GetAllMainSelKeys());
      else
        if(GeneralSysPGM.getInstance().IsUseSubDeptKeys())
          MainSpinnerLayout.addAll(new SubDepartmentDB().GetAllDepartment());
        else
          MainSpinnerLayout.addAll(new DepartmentDB().GetAllDepartment());
      
      List<FuncPGMData> AllSelKeys = new FunctionDB().GetKeyBoardFuncCodes(140);
      for( FuncPGMData KeyData : AllSelKeys)
         MainSpinnerLayout.add(KeyData.KeyName);
      ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, MainSpinnerLayout);
      HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      MainGroup.setAdapter(HeigthAdapter);
      MainGroup.setSelection(0);
      // i counts list positions as the loop walks. A null or unmatched StartDept leaves entry 0
      // selected.
      int i = 0;
      if(ClerkData.StartDept != null)
      {
        for(final String Dept : MainSpinnerLayout)
        {
           if(Dept.equalsIgnoreCase(ClerkData.StartDept.trim()))
           {
              MainGroup.setSelection(i);
              break;
           }
           i++;
        }
      }
      MainGroup.setOnItemSelectedListener(
          new OnItemSelectedListener()
          {
             boolean IsAutoSelect = true;
             @Override
             public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
             { 
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                  ((TextView)view).setTextSize(25);
                // Entry 0 stores an empty start department; other entries store their shown text.
                if(pos > 0)
                  ClerkData.StartDept = MainGroup.getSelectedItem().toString();
                else
                  ClerkData.StartDept = "";
                if(!IsAutoSelect)
                  IsChanged = true;
                IsAutoSelect = false;
             }  
             @Override 
             public void onNothingSelected(AdapterView<?> parent) 
             {
             }
          });
     }
   
   /**
    * Drawer row: three radio buttons whose ids 0, 1 and 2 are the drawer numbers, so the checked
    * id is stored directly. A checkbox on the next line sets whether opening the drawer is
    * allowed.
    */
   private void CreateDrawerSetting()
   {
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DRAWER));
      final RadioGroup KindOfItemGroup = new RadioGroup(this);
      KindOfItemGroup.setOrientation(RadioGroup.HORIZONTAL);
      KindOfItemGroup.setGravity(Gravity.CENTER_VERTICAL);
      KindOfItemGroup.setId(ItemPGMID++);
      GuideLayout.addView(KindOfItemGroup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenPos.GuideLineSize));
      final RadioButton DrawerSel_NONE = new ExtRadioButton(this);
      DrawerSel_NONE.setId(0);
      DrawerSel_NONE.setText(SysMsg.GetPGMText(SysMsg.PGM_DRAWER_NONE));
      DrawerSel_NONE.setTextColor(Color.BLACK);
      DrawerSel_NONE.setChecked(false);
      // Only the button matching the stored drawer number is checked. A number outside 0 to 2
      // leaves all three unchecked.
      if(ClerkPGMData.GetDrawerNo() == 0)
        DrawerSel_NONE.setChecked(true);
      KindOfItemGroup.addView(DrawerSel_NONE,0,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      final RadioButton DrawerSel_1 = new ExtRadioButton(this);
      DrawerSel_1.setId(1);
      DrawerSel_1.setText(SysMsg.GetPGMText(SysMsg.PGM_DRAWER_1));
      DrawerSel_1.setTextColor(Color.BLACK);
      DrawerSel_1.setChecked(false);
      if(ClerkPGMData.GetDrawerNo() == 1)
        DrawerSel_1.setChecked(true);
      KindOfItemGroup.addView(DrawerSel_1,1,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      final RadioButton DrawerSel_2 = new ExtRadioButton(this);
      DrawerSel_2.setId(2);
      DrawerSel_2.setText(SysMsg.GetPGMText(SysMsg.PGM_DRAWER_2));
      DrawerSel_2.setTextColor(Color.BLACK);
      DrawerSel_2.setChecked(false);
      if(ClerkPGMData.GetDrawerNo() == 2)
        DrawerSel_2.setChecked(true);
      KindOfItemGroup.addView(DrawerSel_2,2,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));      
      KindOfItemGroup.setOnCheckedChangeListener(
          new  RadioGroup.OnCheckedChangeListener() 
          {
             public void onCheckedChanged(RadioGroup group, int checkedId) 
             { 
                ClerkPGMData.SetDrawerNo(checkedId);
                IsChanged = true;
             }
          }
       );
      GuideLayout = AddNextLine(null);
      final CheckBox OpenDrawer = new ExtCheckBox(this);
      OpenDrawer.setChecked(ClerkPGMData.IsOpenDrawerAllowed());
      // The label joins message PGM_CLERK_OPENDW and the message that follows it, with a space
      // between them. Several option labels below are built the same way.
      OpenDrawer.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERK_OPENDW) + " " + SysMsg.GetPGMText(SysMsg.PGM_CLERK_OPENDW + 1));
      OpenDrawer.setTextColor(Color.BLACK);
      OpenDrawer.setId(ItemPGMID++);
      GuideLayout.addView(OpenDrawer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      OpenDrawer.setOnClickListener(
        new View.OnClickListener()
        {
           public void onClick(View v)
           {
              ClerkPGMData.SetOpenDrawerAllowed(OpenDrawer.isChecked());
              IsChanged = true;
        	}
        });
   }
   
   /**
    * Clerk type spinner with five entries; positions 0 to 4 are the stored type numbers, and
    * position 4 is the service clerk.
    */
   private void CreateClerkTypeArea()
   {
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TYPE_OF_CLERK));
      final Spinner ClerkTypeSelect = new Spinner(this);
      ClerkTypeSelect.setId(ItemPGMID++);
      GuideLayout.addView(ClerkTypeSelect,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,RelativeLayout.LayoutParams.MATCH_PARENT));
      List<String>Devices = new ArrayList<>();
      Devices.add(SysMsg.GetPGMText(SysMsg.PGM_CLERKTYPE));
      Devices.add(SysMsg.GetPGMText(SysMsg.PGM_MANAGERTYPE));
      Devices.add(SysMsg.GetPGMText(SysMsg.PGM_USERTYPE));
      Devices.add(SysMsg.GetPGMText(SysMsg.PGM_TRAININGSCLERK));
      Devices.add(SysMsg.GetPGMText(SysMsg.PGM_SERVICE_CLERK));
      ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Devices);
      dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      ClerkTypeSelect.setAdapter(dataAdapter);
      ClerkTypeSelect.setSelection(ClerkPGMData.GetClerkType());
      ClerkTypeSelect.setOnItemSelectedListener(
          new OnItemSelectedListener() 
          { 
             @Override
             public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
             {
               if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                 ((TextView)view).setTextSize(25);
               // Acts only when the selection differs from the stored type, so the initial
               // callback is ignored without a flag.
               if(ClerkPGMData.GetClerkType() != ClerkTypeSelect.getSelectedItemPosition())
               {
                  // Position 4 is stored only when IsNoServiceClerkExisting returns true;
                  // otherwise type 0 is stored, while the spinner keeps showing position 4.
                  if(!IsNoServiceClerkExisting() && ClerkTypeSelect.getSelectedItemPosition() == 4)
                    ClerkPGMData.SetClerkType(0);
                  else
                    ClerkPGMData.SetClerkType(ClerkTypeSelect.getSelectedItemPosition());
                  IsChanged = true;
               }
             }
             @Override
             public void onNothingSelected(AdapterView<?> parent)
             {
 	         }
           }
        );
   }
   
   /**
    * Returns true when the signed-in clerk has type 4, or when no stored clerk has 4 in the
    * checked digit position. For example, if the current clerk has type 0 and another stored clerk
    * has 4 there, the result is false.
    */
   private boolean IsNoServiceClerkExisting()
   {
      if(CurrentClerk.getInstance().GetClerkType() == 4)
        return true;
      List<ClerkPGMData> ClerkList = new ArrayList<>();
      for(ClerkPGMData ClerkData : new ClerkDB().GetAllClerks())
         if(ClerkData.ClerkPGM.GetDigitData(1,1) == 4)
           return false;
      return true;
   }
   
   /**
    * Option checkboxes, each bound to one flag in the option helper. Every click writes the box's
    * state immediately. The boxes from CheckBox2 onwards mark FuncKeySet.IsChanged instead of
    * IsChanged.
    */
   private void CreateClerkPGMArea()
   {
      // Check comulsiory
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_OPTION));
      final CheckBox CheckCompulsory = new ExtCheckBox(this);
      CheckCompulsory.setChecked(ClerkPGMData.IsCheckCompulsory());
      CheckCompulsory.setText(SysMsg.GetPGMText(SysMsg.PGM_CHECKCOMPULSORY));
      CheckCompulsory.setTextColor(Color.BLACK);
      CheckCompulsory.setId(ItemPGMID++);
      GuideLayout.addView(CheckCompulsory, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      CheckCompulsory.setOnClickListener(
              new View.OnClickListener()
              {
                 public void onClick(View v)
                 {
                    ClerkPGMData.SetCheckCompulsory(CheckCompulsory.isChecked());
                    IsChanged = true;
            	}
            }
           );
      // Table comulsiory
      GuideLayout = AddNextLine(null);
      final CheckBox InHouseCompulsory = new ExtCheckBox(this);
      InHouseCompulsory.setChecked(ClerkPGMData.IsHouseCompulsory());
      InHouseCompulsory.setText(SysMsg.GetPGMText(SysMsg.PGM_HOUSECOMPULSORY));
      InHouseCompulsory.setTextColor(Color.BLACK);
      InHouseCompulsory.setId(ItemPGMID++);
      GuideLayout.addView(InHouseCompulsory, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      InHouseCompulsory.setOnClickListener(
              new View.OnClickListener()
              {
                 public void onClick(View v)
                 {
                    ClerkPGMData.SetHouseCompulsory(InHouseCompulsory.isChecked());
                    IsChanged = true;
            	}
            }
           );
      GuideLayout = AddNextLine(null);
      final CheckBox Box_1 = new ExtCheckBox(this);
      Box_1.setChecked(ClerkPGMData.IsCustNoCompulsory());
      Box_1.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTENTRY_COMPULSORY));
      Box_1.setTextColor(Color.BLACK);
      Box_1.setId(ItemPGMID++);
      GuideLayout.addView(Box_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      Box_1.setOnClickListener(
              new View.OnClickListener()
              {
                 public void onClick(View v)
                 {
                    ClerkPGMData.SetCustNoCompulsory(Box_1.isChecked());
                    IsChanged = true;
                 } 
              });
      GuideLayout = AddNextLine(null);
      final CheckBox Box_2 = new ExtCheckBox(this);
      Box_2.setChecked(ClerkPGMData.IsReverenceNoCompulsory());
      Box_2.setText(SysMsg.GetPGMText(SysMsg.PGM_REVERENCENO_COMPULSORY));
      Box_2.setTextColor(Color.BLACK);
      Box_2.setId(ItemPGMID++);
      GuideLayout.addView(Box_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      Box_2.setOnClickListener(
              new View.OnClickListener()
              {
                 public void onClick(View v)
                 {
                    ClerkPGMData.SetReverenceNoCompulsory(Box_2.isChecked());
                    IsChanged = true;
                 } 
              });
      GuideLayout = AddNextLine(null);
      final CheckBox Box16 = new ExtCheckBox(this);
      Box16.setChecked(ClerkPGMData.IsNumberCompulsoryAtEnd());
      Box16.setText(SysMsg.GetPGMText(SysMsg.PGM_REVERENCENUMBER_AT_END)+ " " + SysMsg.GetPGMText(SysMsg.PGM_REVERENCENUMBER_AT_END+1));
      Box16.setTextColor(Color.BLACK);
      Box16.setId(ItemPGMID++);
      GuideLayout.addView(Box16, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      Box16.setOnClickListener(
              new View.OnClickListener()
              {
                 public void onClick(View v)
                 {
                    ClerkPGMData.SetIsNumberCompulsoryAtEnd(Box16.isChecked());
                    IsChanged = true;
                 } 
              });
      GuideLayout = AddNextLine(null);
      final CheckBox ClerkSepChk = new ExtCheckBox(this);
      ClerkSepChk.setChecked(ClerkPGMData.IsClerkSepCheck());
      ClerkSepChk.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP) + " " + SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP+1));
      ClerkSepChk.setTextColor(TextColor);
      ClerkSepChk.setId(ItemPGMID++);
      GuideLayout.addView(ClerkSepChk, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      ClerkSepChk.setOnClickListener(
              new View.OnClickListener()
              {
                 public void onClick(View v)
                 {
                	ClerkPGMData.SetClerkSepCheck(ClerkSepChk.isChecked());
                	IsChanged = true;
            	 } 
               });
      GuideLayout = AddNextLine(null);
      final CheckBox OpenAllChk = new ExtCheckBox(this);
      OpenAllChk.setChecked(ClerkPGMData.IsCanOpenOtherCheck());
      OpenAllChk.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ALL_CHECK)+ " " + SysMsg.GetPGMText(SysMsg.PGM_CLERK_ALL_CHECK+1));
      OpenAllChk.setTextColor(Color.BLACK);
      OpenAllChk.setId(ItemPGMID++);
      GuideLayout.addView(OpenAllChk, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      OpenAllChk.setOnClickListener(
              new View.OnClickListener()
              {
                 public void onClick(View v)
                 {
                	ClerkPGMData.SetCanOpenOtherCheck(OpenAllChk.isChecked());
                	IsChanged = true;
            	 } 
              });
      GuideLayout = AddNextLine(null);
      final CheckBox ChechBox1 = new ExtCheckBox(this);
      ChechBox1.setChecked(ClerkPGMData.IsNoClerkMnyDecCompulsory());
      ChechBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_CLERK_MNYDEC));
      ChechBox1.setTextColor(Color.BLACK);
      ChechBox1.setId(ItemPGMID++);
      GuideLayout.addView(ChechBox1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      ChechBox1.setOnClickListener(
            new View.OnClickListener()
            {
               public void onClick(View v)
               {
                  ClerkPGMData.SetNoClerkMnyDecCompulsory(ChechBox1.isChecked());
                  IsChanged = true; 
              } 
            });
      GuideLayout = AddNextLine(null);
      final CheckBox CompleteCancel = new ExtCheckBox(this);
      CompleteCancel.setChecked(ClerkPGMData.IsCompleteCancel());
      CompleteCancel.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYCANCEL_ALL));
      CompleteCancel.setTextColor(Color.BLACK);
      CompleteCancel.setId(ItemPGMID++);
      GuideLayout.addView(CompleteCancel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      CompleteCancel.setOnClickListener(
            new View.OnClickListener()
            {
               public void onClick(View v)
               {
                  ClerkPGMData.SetCompleteCancel(CompleteCancel.isChecked());
                  IsChanged = true; 
              } 
            });  
      GuideLayout = AddNextLine(null);
      final CheckBox Box1 = new ExtCheckBox(this);
      Box1.setChecked(ClerkPGMData.IsSignOffAfterFinalize());
      Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_FIN_SIGN_OFF));
      Box1.setTextColor(Color.BLACK);
      Box1.setId(ItemPGMID++);
      GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      Box1.setOnClickListener(
             new View.OnClickListener()
             {
                public void onClick(View v)
                {
                   ClerkPGMData.SetSignOffAfterFinalize(Box1.isChecked());
                   IsChanged = true; 
                } 
             });
      GuideLayout = AddNextLine(null);
      final CheckBox CheckBox2 = new ExtCheckBox(this);
      CheckBox2.setChecked(ClerkPGMData.IsAllowedToChangeFloorPlan());
      CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_ALLOW_CHANGE_FLOORPLAN));
      CheckBox2.setTextColor(TextColor); 
      GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      CheckBox2.setOnClickListener(new View.OnClickListener()
         {
            public void onClick(View v)
            {
               ClerkPGMData.SetAllowedToChangeFloorPlan(CheckBox2.isChecked());
               FuncKeySet.IsChanged = true; 
            } 
         });
      GuideLayout = AddNextLine(null);
      final CheckBox CheckBox3 = new ExtCheckBox(this);
      CheckBox3.setChecked(ClerkPGMData.IsClerkTipTaxable());
      CheckBox3.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKTIP_TAXABLE));
      CheckBox3.setTextColor(TextColor); 
      GuideLayout.addView(CheckBox3, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      CheckBox3.setOnClickListener(new View.OnClickListener()
         {
            public void onClick(View v)
            {
               ClerkPGMData.SetClerkTipTaxable(CheckBox3.isChecked());
               FuncKeySet.IsChanged = true; 
            } 
         });
      GuideLayout = AddNextLine(null);
      final CheckBox CheckBox4 = new ExtCheckBox(this);
      CheckBox4.setChecked(ClerkPGMData.IsClerkDontTakePartOnTA());
      CheckBox4.setText(SysMsg.GetPGMText(SysMsg.PGM_DONT_USE_TIME_ATTEND));
      CheckBox4.setTextColor(TextColor); 
      GuideLayout.addView(CheckBox4, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      CheckBox4.setOnClickListener(new View.OnClickListener()
         {
            public void onClick(View v)
            {
                ClerkPGMData.SetClerkDontTakePartOnTA(CheckBox4.isChecked());
                FuncKeySet.IsChanged = true; 
            } 
         });
      GuideLayout = AddNextLine(null);
      final CheckBox CheckBox5 = new ExtCheckBox(this);
      CheckBox5.setChecked(ClerkPGMData.IsClerkLocked());
      CheckBox5.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERK_LOCKED));
      CheckBox5.setTextColor(TextColor); 
      GuideLayout.addView(CheckBox5, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      CheckBox5.setOnClickListener(new View.OnClickListener()
         {
            public void onClick(View v)
            {
               ClerkPGMData.SetClerkLocked(CheckBox5.isChecked());
               FuncKeySet.IsChanged = true; 
            } 
         });
      // The price-level rows are placed between the locked-clerk box and the price-shift box.
      CreateItemPriceLevel();
      GuideLayout = AddNextLine(null);
      final CheckBox CheckBox1 = new ExtCheckBox(this);
      CheckBox1.setChecked(ClerkPGMData.IsOnlyPriceSftItems());
      CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_SCHOWALLITEMS));
      CheckBox1.setTextColor(TextColor); 
      GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,LayoutParams.WRAP_CONTENT));  
      CheckBox1.setOnClickListener(new View.OnClickListener()
         {
            public void onClick(View v)
            {
               ClerkPGMData.SetOnlyPriceSftItems(CheckBox1.isChecked());
               FuncKeySet.IsChanged = true; 
            } 
         });
   }
   
   /**
    * The three listeners are kept in fields so each one can detach and reattach the other two
    * around clearCheck.
    */
   RadioGroup.OnCheckedChangeListener PriceGroup_1;
   RadioGroup.OnCheckedChangeListener PriceGroup_2;
   RadioGroup.OnCheckedChangeListener PriceGroup_3;
   
   /**
    * Three radio groups of three buttons act as one nine-way choice. Button ids 1 to 9 are the
    * price levels, and checking a button in one group clears the other two. Level 1 is always
    * stored as 0.
    */
   private void CreateItemPriceLevel()
   {
      // Read before the level is normalised below, so a stored 0 or 1 checks button 1.
      final int PriceLevel = ClerkPGMData.GetClerkSftLevel();
      if(ClerkPGMData.GetClerkSftLevel() == 1)
         ClerkPGMData.SetClerkSftLevel(0);
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERKPRCLVL),TextColor);
      final RadioGroup PriceLevelGroup = new RadioGroup(this);
      PriceLevelGroup.setOrientation(RadioGroup.HORIZONTAL);
      PriceLevelGroup.setGravity(Gravity.CENTER_VERTICAL);
      PriceLevelGroup.setId(ItemPGMID++);
      GuideLayout.addView(PriceLevelGroup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenPos.GuideLineSize));
      final RadioButton ItemLevel_1 = new ExtRadioButton(this);
      ItemLevel_1.setId(1);
      ItemLevel_1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_1));
      ItemLevel_1.setTextColor(TextColor); 
      ItemLevel_1.setChecked(false);
      if(PriceLevel == 0 || PriceLevel == 1)
         ItemLevel_1.setChecked(true);
      PriceLevelGroup.addView(ItemLevel_1,0,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      final RadioButton ItemLevel_2 = new ExtRadioButton(this);
      ItemLevel_2.setId(2);
      ItemLevel_2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_2));
      ItemLevel_2.setTextColor(TextColor); 
      ItemLevel_2.setChecked(false);
      if(PriceLevel == 2)
         ItemLevel_2.setChecked(true);
      PriceLevelGroup.addView(ItemLevel_2,1,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));   
      final RadioButton ItemLevel_3 = new ExtRadioButton(this);
      ItemLevel_3.setId(3);
      ItemLevel_3.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_3));
      ItemLevel_3.setTextColor(TextColor); 
      ItemLevel_3.setChecked(false);
      if(PriceLevel == 3)
         ItemLevel_3.setChecked(true);
      PriceLevelGroup.addView(ItemLevel_3,2,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      // Second line 
      GuideLayout = AddNextLine(null,TextColor);
      final RadioGroup PriceLevelGroup_2 = new RadioGroup(this);
      PriceLevelGroup_2.setOrientation(RadioGroup.HORIZONTAL);
      PriceLevelGroup_2.setGravity(Gravity.CENTER_VERTICAL);
      PriceLevelGroup_2.setId(ItemPGMID++);
      GuideLayout.addView(PriceLevelGroup_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenPos.GuideLineSize));
      final RadioButton ItemLevel_4 = new ExtRadioButton(this);
      ItemLevel_4.setId(4);
      ItemLevel_4.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_4));
      ItemLevel_4.setTextColor(TextColor); 
      ItemLevel_4.setChecked(false);
      if(PriceLevel == 4)
         ItemLevel_4.setChecked(true);
      PriceLevelGroup_2.addView(ItemLevel_4,0,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      final RadioButton ItemLevel_5 = new ExtRadioButton(this);
      ItemLevel_5.setId(5);
      ItemLevel_5.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_5));
      ItemLevel_5.setTextColor(TextColor); 
      ItemLevel_5.setChecked(false);
      if(PriceLevel == 5)
         ItemLevel_5.setChecked(true);
      PriceLevelGroup_2.addView(ItemLevel_5,1,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));   
      final RadioButton ItemLevel_6 = new ExtRadioButton(this);
      ItemLevel_6.setId(6);
      ItemLevel_6.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_6));
      ItemLevel_6.setTextColor(TextColor); 
      ItemLevel_6.setChecked(false);
      if(PriceLevel == 6)
         ItemLevel_6.setChecked(true);
      PriceLevelGroup_2.addView(ItemLevel_6,2,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      // Third line 
      GuideLayout = AddNextLine(null,TextColor);
      final RadioGroup PriceLevelGroup_3 = new RadioGroup(this);
      PriceLevelGroup_3.setOrientation(RadioGroup.HORIZONTAL);
      PriceLevelGroup_3.setGravity(Gravity.CENTER_VERTICAL);
      PriceLevelGroup_3.setId(ItemPGMID++);
      GuideLayout.addView(PriceLevelGroup_3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenPos.GuideLineSize));
      final RadioButton ItemLevel_7 = new ExtRadioButton(this);
      ItemLevel_7.setId(7);
      ItemLevel_7.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_7));
      ItemLevel_7.setTextColor(TextColor); 
      ItemLevel_7.setChecked(false);
      if(PriceLevel == 7)
         ItemLevel_7.setChecked(true);
      PriceLevelGroup_3.addView(ItemLevel_7,0,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      final RadioButton ItemLevel_8 = new ExtRadioButton(this);
      ItemLevel_8.setId(8);
      ItemLevel_8.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_8));
      ItemLevel_8.setTextColor(TextColor); 
      ItemLevel_8.setChecked(false);
      if(PriceLevel == 8)
         ItemLevel_8.setChecked(true);
      PriceLevelGroup_3.addView(ItemLevel_8,1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));   
      final RadioButton ItemLevel_9 = new ExtRadioButton(this);
      ItemLevel_9.setId(9);
      ItemLevel_9.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_9));
      ItemLevel_9.setTextColor(TextColor); 
      ItemLevel_9.setChecked(false);
      if(PriceLevel == 9)
         ItemLevel_9.setChecked(true);
      PriceLevelGroup_3.addView(ItemLevel_9,2,new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,LayoutParams.WRAP_CONTENT));
      PriceLevelGroup.setOnCheckedChangeListener(
             PriceGroup_1 = new  RadioGroup.OnCheckedChangeListener() 
             {
                public void onCheckedChanged(RadioGroup group, int checkedId) 
                { 
                   // clearCheck fires this listener with -1, which the checkedId > 0 test ignores.
                   if(checkedId > 0)
                   {
                      // Each other group is cleared with its listener removed, so clearing does
                      // not call back into this logic; then the listener is put back. For example,
                      // choosing level 5 in row 2 clears rows 1 and 3 and stores 5.
                      PriceLevelGroup_2.setOnCheckedChangeListener(null);
                      PriceLevelGroup_2.clearCheck();
                      PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2);
                      PriceLevelGroup_3.setOnCheckedChangeListener(null);
                      PriceLevelGroup_3.clearCheck();
                      PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3);
                      ClerkPGMData.SetClerkSftLevel(checkedId);
                      // Choosing button 1 stores level 0. Rows 2 and 3 never produce 1, so they
                      // need no such step.
                      if(ClerkPGMData.GetClerkSftLevel() == 1)
                        ClerkPGMData.SetClerkSftLevel(0);
                      IsChanged = true;
                      // Any price-level change makes Save return RESULT_FIRST_USER.
                      IsNewItem = true;
                   }
                }
              }
           );
      PriceLevelGroup_2.setOnCheckedChangeListener(
             PriceGroup_2 = new  RadioGroup.OnCheckedChangeListener() 
             {
                public void onCheckedChanged(RadioGroup group, int checkedId) 
                { 
                   if(checkedId > 0)
                   {
                      PriceLevelGroup.setOnCheckedChangeListener(null);
                      PriceLevelGroup.clearCheck();
                      PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1);
                      PriceLevelGroup_3.setOnCheckedChangeListener(null);
                      PriceLevelGroup_3.clearCheck();
                      PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3);
                      ClerkPGMData.SetClerkSftLevel(checkedId);
                      IsNewItem = true;
                      IsChanged = true;
                   }
                }
             }
           );
      PriceLevelGroup_3.setOnCheckedChangeListener(
             PriceGroup_3  = new  RadioGroup.OnCheckedChangeListener() 
             {
                public void onCheckedChanged(RadioGroup group, int checkedId) 
                { 
                   if(checkedId > 0)
                   {
                      PriceLevelGroup.setOnCheckedChangeListener(null);
                      PriceLevelGroup.clearCheck();
                      PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1);
                      PriceLevelGroup_2.setOnCheckedChangeListener(null);
                      PriceLevelGroup_2.clearCheck();
                      PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2);
                      ClerkPGMData.SetClerkSftLevel(checkedId);
                      IsChanged = true;
                      IsNewItem = true;
                   }
                }
             }
           );
   }
   
   /**
    * Nine commission checkboxes. Three per line on a desktop; on mobile, 1 and 2, 3 and 4, 5 and
    * 6, 7 and 8, and then 9 alone. Each click stores the box's state for its commission number.
    */
   private void CreateItemProvision()
   {
      int ActiveColor = Color.BLACK;
      int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
      // Small displays get boxes 100 pixels narrower.
      if(ModelSupport.getInstance().IsSmallDisplayHardware())
        WidthSize -= 100;
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PROVISION),ActiveColor);
      final CheckBox CommissionItem_1 = new ExtCheckBox(this);
      CommissionItem_1.setChecked(ClerkPGMData.IsProvision(1));
      CommissionItem_1.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION1));
      CommissionItem_1.setTextColor(ActiveColor); 
      CommissionItem_1.setId(ItemPGMID++);
      GuideLayout.addView(CommissionItem_1,new RelativeLayout.LayoutParams(WidthSize,LayoutParams.WRAP_CONTENT));
      CommissionItem_1.setOnClickListener(
       		    new View.OnClickListener()
       		    {
                   public void onClick(View v)
                   {
           	        ClerkPGMData.SetProvision(1,CommissionItem_1.isChecked());
      	        	IsChanged = true;
      	           }
      	        });
      final CheckBox CommissionItem_2 = new ExtCheckBox(this);
      CommissionItem_2.setChecked(ClerkPGMData.IsProvision(2));
      CommissionItem_2.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION2));
      CommissionItem_2.setTextColor(ActiveColor); 
      CommissionItem_2.setId(ItemPGMID++);
      GuideLayout.addView(CommissionItem_2,new RelativeLayout.LayoutParams(WidthSize,LayoutParams.WRAP_CONTENT));
      CommissionItem_2.setOnClickListener(
       		    new View.OnClickListener()
       		    {
                   public void onClick(View v)
                   {
           	        ClerkPGMData.SetProvision(2,CommissionItem_2.isChecked());
      	        	IsChanged = true;
      	           }
      	        });
      // On mobile, box 3 starts a new line; on desktop, box 4 does instead.
      if(MainActivity.IsMobile)
        GuideLayout = AddNextLine(null,Color.BLACK);
      final CheckBox CommissionItem_3 = new ExtCheckBox(this);
      CommissionItem_3.setChecked(ClerkPGMData.IsProvision(3));
      CommissionItem_3.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION3));
      CommissionItem_3.setTextColor(ActiveColor); 
      CommissionItem_3.setId(ItemPGMID++);
      GuideLayout.addView(CommissionItem_3,new RelativeLayout.LayoutParams(WidthSize,LayoutParams.WRAP_CONTENT));
      CommissionItem_3.setOnClickListener(
       		    new View.OnClickListener()
       		    {
                   public void onClick(View v)
                   {
           	        ClerkPGMData.SetProvision(3,CommissionItem_3.isChecked());
      	        	IsChanged = true;
      	           }
      	        });
      if(!MainActivity.IsMobile)
        GuideLayout = AddNextLine(null,Color.BLACK);
      final CheckBox CommissionItem_4 = new ExtCheckBox(this);
      CommissionItem_4.setChecked(ClerkPGMData.IsProvision(4));
      CommissionItem_4.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION4));
      CommissionItem_4.setTextColor(ActiveColor); 
      CommissionItem_4.setId(ItemPGMID++);
      GuideLayout.addView(CommissionItem_4,new RelativeLayout.LayoutParams(WidthSize,LayoutParams.WRAP_CONTENT));
      CommissionItem_4.setOnClickListener(
       		    new View.OnClickListener()
       		    {
                   public void onClick(View v)
                   {
           	        ClerkPGMData.SetProvision(4,CommissionItem_4.isChecked());
      	        	IsChanged = true;
      	           }
      	        });
      if(MainActivity.IsMobile)
        GuideLayout = AddNextLine(null,Color.BLACK);
      final CheckBox CommissionItem_5 = new ExtCheckBox(this);
      CommissionItem_5.setChecked(ClerkPGMData.IsProvision(5));
      CommissionItem_5.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION5));
      CommissionItem_5.setTextColor(ActiveColor); 
      CommissionItem_5.setId(ItemPGMID++);
      GuideLayout.addView(CommissionItem_5,new RelativeLayout.LayoutParams(WidthSize,LayoutParams.WRAP_CONTENT));
      CommissionItem_5.setOnClickListener(
           new View.OnClickListener()
           {
               public void onClick(View v)
               {
                   ClerkPGMData.SetProvision(5,CommissionItem_5.isChecked());
                   IsChanged = true;
               }
           });
       
      final CheckBox CommissionItem_6 = new ExtCheckBox(this);
      CommissionItem_6.setChecked(ClerkPGMData.IsProvision(6));
      CommissionItem_6.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION6));
      CommissionItem_6.setTextColor(ActiveColor); 
      CommissionItem_6.setId(ItemPGMID++);
      GuideLayout.addView(CommissionItem_6,new RelativeLayout.LayoutParams(WidthSize,LayoutParams.WRAP_CONTENT));
      CommissionItem_6.setOnClickListener(
             new View.OnClickListener()
             {
                 public void onClick(View v)
                 {
                     ClerkPGMData.SetProvision(6,CommissionItem_6.isChecked());
                     IsChanged = true;
                 }
             });
      // A new line always starts before box 7.
      GuideLayout = AddNextLine(null,Color.BLACK);
      final CheckBox CommissionItem_7 = new ExtCheckBox(this);
      CommissionItem_7.setChecked(ClerkPGMData.IsProvision(7));
      CommissionItem_7.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION7));
      CommissionItem_7.setTextColor(ActiveColor); 
      CommissionItem_7.setId(ItemPGMID++);
      GuideLayout.addView(CommissionItem_7,new RelativeLayout.LayoutParams(WidthSize,LayoutParams.WRAP_CONTENT));
      CommissionItem_7.setOnClickListener(
             new View.OnClickListener()
             {
                 public void onClick(View v)
                 {
                    ClerkPGMData.SetProvision(7,CommissionItem_7.isChecked());
                    IsChanged = true;
                 }
             });
      final CheckBox CommissionItem_8 = new ExtCheckBox(this);
      CommissionItem_8.setChecked(ClerkPGMData.IsProvision(8));
      CommissionItem_8.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION8));
      CommissionItem_8.setTextColor(ActiveColor); 
      CommissionItem_8.setId(ItemPGMID++);
      GuideLayout.addView(CommissionItem_8,new RelativeLayout.LayoutParams(WidthSize,LayoutParams.WRAP_CONTENT));
      CommissionItem_8.setOnClickListener(
             new View.OnClickListener()
             {
                 public void onClick(View v)
                 {
                     ClerkPGMData.SetProvision(8,CommissionItem_8.isChecked());
                     IsChanged = true;
                 }
        });
      if(MainActivity.IsMobile)
         GuideLayout = AddNextLine(null,Color.BLACK);
      final CheckBox CommissionItem_9 = new ExtCheckBox(this);
      CommissionItem_9.setChecked(ClerkPGMData.IsProvision(9));
      CommissionItem_9.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION9));
      CommissionItem_9.setTextColor(ActiveColor); 
      CommissionItem_9.setId(ItemPGMID++);
      GuideLayout.addView(CommissionItem_9,new RelativeLayout.LayoutParams(WidthSize,LayoutParams.WRAP_CONTENT));
      CommissionItem_9.setOnClickListener(
             new View.OnClickListener()
             {
                 public void onClick(View v)
                 {
                     ClerkPGMData.SetProvision(9,CommissionItem_9.isChecked());
                     IsChanged = true;
                 }
             });
   }
   
   /**
    * Function permission rows: the programming and report keys first, then one row per function
    * code through CreateClerkFunctions. Each row writes its allowed state into the function helper
    * when clicked.
    */
   private void CreateClerkFunctionArea()
   {
      LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FUNCTION));
      final CheckBox PGMKeyChk = new ExtCheckBox(this);
      PGMKeyChk.setChecked(ClerkFuncData.IsFunctionAllowed(FuncCode.FC_PGM));
      PGMKeyChk.setText(SysMsg.GetPGMText(SysMsg.PGM_USEPGMKEY));
      PGMKeyChk.setTextColor(Color.BLACK);
      PGMKeyChk.setId(ItemPGMID++);
      GuideLayout.addView(PGMKeyChk, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      PGMKeyChk.setOnClickListener(
             new View.OnClickListener()
             {
                 public void onClick(View v)
                 {
                     ClerkFuncData.UpdateClerkFunction(PGMKeyChk.isChecked(),FuncCode.FC_PGM);
                     IsChanged = true; 
                 } 
              });
      GuideLayout = AddNextLine(null);
      final CheckBox ReportKeyCheck = new ExtCheckBox(this);
      ReportKeyCheck.setChecked(ClerkFuncData.IsFunctionAllowed(FuncCode.FC_REPORT));
      ReportKeyCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_USEREPORKEY));
      ReportKeyCheck.setTextColor(Color.BLACK);
      ReportKeyCheck.setId(ItemPGMID++);
      GuideLayout.addView(ReportKeyCheck, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      ReportKeyCheck.setOnClickListener(
             new View.OnClickListener()
             {
                public void onClick(View v)
                {
                   ClerkFuncData.UpdateClerkFunction(ReportKeyCheck.isChecked(),FuncCode.FC_REPORT);
                   IsChanged = true; 
                } 
             });
      // Each call starts its own new line; the layout argument is not where the box ends up.
      CreateClerkFunctions(GuideLayout,FuncCode.FC_ERRCOR,SysMsg.PGM_USE_ERRCOR);   
      CreateClerkFunctions(GuideLayout,FuncCode.FC_VOID,SysMsg.PGM_USE_VOIDCOR);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_VOIDCOR,SysMsg.PGM_USE_VOID);     
      CreateClerkFunctions(GuideLayout,FuncCode.FC_SEPCHK,SysMsg.PGM_USE_SEPCHK);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_TBLTRS,SysMsg.PGM_USE_TBLTRANS);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCTBL_0,SysMsg.PGM_USE_FUNCTION_0);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCTBL_1,SysMsg.PGM_USE_FUNCTION_1);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCTBL_2,SysMsg.PGM_USE_FUNCTION_2);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCTBL_3,SysMsg.PGM_USE_FUNCTION_3);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCTBL_4,SysMsg.PGM_USE_FUNCTION_4);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCTBL_5,SysMsg.PGM_USE_FUNCTION_5);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCTBL_6,SysMsg.PGM_USE_FUNCTION_6);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCTBL_7,SysMsg.PGM_USE_FUNCTION_7);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCTBL_8,SysMsg.PGM_USE_FUNCTION_8);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCTBL_9,SysMsg.PGM_USE_FUNCTION_9);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCKEY_1,SysMsg.PGM_USE_FUNCTIONKEY_1);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCKEY_2,SysMsg.PGM_USE_FUNCTIONKEY_2);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCKEY_3,SysMsg.PGM_USE_FUNCTIONKEY_3);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCKEY_4,SysMsg.PGM_USE_FUNCTIONKEY_4);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCKEY_5,SysMsg.PGM_USE_FUNCTIONKEY_5);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_FUNCKEY_6,SysMsg.PGM_USE_FUNCTIONKEY_6);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_RECEIPT,SysMsg.PGM_USE_RCT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_PER_MINUS,SysMsg.PGM_USE_PER_MINUS);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_PER_PLUS,SysMsg.PGM_USE_PER_PLUS);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_EURO_MINUS,SysMsg.PGM_USE_AMT_MINUS);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_EURO_PLUS,SysMsg.PGM_USE_AMT_PLUS);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_ADDTEXT,SysMsg.PGM_USE_ADD_TEXT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_TEXTRECALL,SysMsg.PGM_USE_TEXTRECALL);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_EATIN,SysMsg.PGM_USE_EAT_IN);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_TAKEOUT,SysMsg.PGM_USE_TAKE_OUT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_HOUSEBON,SysMsg.PGM_USE_HOUSEBON);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_LOGO_SEND,SysMsg.PGM_USE_SENDGLOGO);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_CHECK_FREE,SysMsg.PGM_USE_FREECHECK);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_REFOUND,SysMsg.PGM_USE_REFOUND);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_CANCEL,SysMsg.PGM_USE_CANCEL);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_RC,SysMsg.PGM_USE_RCV_ACCOUNT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_PO,SysMsg.PGM_USE_PAID_OUT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_CLKTRANS,SysMsg.PGM_USE_CLKTRANS);      
      CreateClerkFunctions(GuideLayout,FuncCode.FC_REDPRICE,SysMsg.PGM_USE_REDPRICE);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_PRICESIFT,SysMsg.PGM_USE_PRCSFT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_RESTORE,SysMsg.PGM_USE_RESTORE);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_BACKUP,SysMsg.PGM_USE_BACKUP);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_DEPOSIT,SysMsg.PGM_USE_DEPOSIT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_TIP,SysMsg.PGM_USE_TIP);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_REOPEN,SysMsg.PGM_USE_REOPENCHK);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_RECEIPTCOPY,SysMsg.PGM_USE_RCTCOPY);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_NOSALE,SysMsg.PGM_USE_NOSALE);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_ORDERCHANGE,SysMsg.PGM_USE_ORDERCHG);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_PRICEINQUIRY,SysMsg.PGM_USE_PRICEINQUIRY);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_STOCKINQUIRY,SysMsg.PGM_USE_STOCKINQUIRY);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_JOURNAL,SysMsg.PGM_USE_JOURNALVIEW);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_PRICECHANGE,SysMsg.PGM_USE_PRICECHANGE);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_BATCHREPORT,SysMsg.PGM_USE_BATCHREPORT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_MANAGER,SysMsg.PGM_USE_MANAGER);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_MNYDEC,SysMsg.PGM_USE_MNYDEC);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_PAYMENTCHG,SysMsg.PGM_USE_PAYMENTKEY);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_NETWORK_PGM,SysMsg.PGM_USE_NET_PGM);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_NET_REPORT,SysMsg.PGM_USE_NET_REPORT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_NET_BATCHREPORT,SysMsg.PGM_USE_NET_BATCH);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_NETBATCH_PGM,SysMsg.PGM_USE_NET_BATCH_PGM);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_LOAN,SysMsg.PGM_USE_LOAN);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_ABSORPTION,SysMsg.PGM_USE_ABSORPTION);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_ORDERENTRY,SysMsg.PGM_USE_ORDERENTRY);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_ORDERPROPOSAL,SysMsg.PGM_USE_ORDER_PROPOSAL);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_PREORDER,SysMsg.PGM_USE_PREORDERKEY);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_CUSTOMER,SysMsg.PGM_PGM_USE_CUSTNO_KEY);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_ACCOUNT,SysMsg.PGM_PGM_USE_CUSTACCOUNT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_INQUIRY,SysMsg.PGM_PGM_USE_CARD_INQUIRY);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_ADJUST,SysMsg.PGM_PGM_USE_CARD_ADJUST);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_VLD,SysMsg.PGM_USE_VALIDATION);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_SLIP,SysMsg.PGM_USE_SLIP_PRINT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_OPEN_1,SysMsg.PGM_USE_OPEN_1);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_SHUT_DOWN,SysMsg.PGM_USE_SHUT_DOWN);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_REORG,SysMsg.PGM_USE_REORGINATION);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_PRINT_PGM,SysMsg.PGM_USE_PRINT_PROGRAM);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_MEDIAPLAYER,SysMsg.PGM_USE_MEDIA_PLAYER);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_REPORTER,SysMsg.PGM_USE_KLARCASH_REPORTER);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_REQUEST,SysMsg.PGM_USE_ONLINE_REPORT);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_WEBBROUSER,SysMsg.PGM_USE_EXTERNAL_BROWSER);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_EXTERNAL_APP,SysMsg.PGM_USE_EXTERNAL_APP);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_CUSTTABLETRANS,SysMsg.PGM_USE_INVOICE_TRANSFER);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_PRODUCTINFO,SysMsg.PGM_USE_PRODUCTINFO);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_TIMEATTEND,SysMsg.PGM_USE_TIMEATTENDANCE);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_ROOM,SysMsg.PGM_USE_ROOM);
      CreateClerkFunctions(GuideLayout,FuncCode.FC_CASHBACK,SysMsg.PGM_USE_CASH_BACK);
   }

   /**
    * Adds one checkbox line for a function code, checked when the helper allows that code. The
    * label is the message text followed by the allowed text.
    */
   private void CreateClerkFunctions(LinearLayout GuideLayout,int FuncCode,int MsgNo)
   {
      GuideLayout = AddNextLine(null);
      // Final copy of the code for the click listener to use.
      final int FuncID = FuncCode;
      final CheckBox FuncKeyCheck = new ExtCheckBox(this);
      FuncKeyCheck.setChecked(ClerkFuncData.IsFunctionAllowed(FuncCode));
      FuncKeyCheck.setText(SysMsg.GetPGMText(MsgNo) + " " + SysMsg.GetPGMText(SysMsg.PGM_USE_ALLOWED));
      FuncKeyCheck.setTextColor(Color.BLACK);
      FuncKeyCheck.setId(ItemPGMID++);
      GuideLayout.addView(FuncKeyCheck, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
      FuncKeyCheck.setOnClickListener(
              new View.OnClickListener()
              {
                  public void onClick(View v)
                  {	
                      ClerkFuncData.UpdateClerkFunction(FuncKeyCheck.isChecked(),FuncID);
                      IsChanged = true; 
                  } 
              });
   }

   /**
    * Barcodes are not accepted on this screen; the caller gets ERR_WRONGMODE.
    */
   @Override
   public int ExecuteScanner(String EANCode)
   {
      return ErrorNo.ERR_WRONGMODE;
   }
   
   /**
    * A blank ID is ignored. Otherwise the ID fills the Dallas field and the record. No clerk
    * lookup is done, and IsChanged is not set.
    */
   @Override
   public int ExecuteDallasKey(String DallasID)
   {
      if(DallasID.trim().length() == 0)
        return 0;
      DallasKeyInput.setText(DallasID);
      ClerkData.DallasID = DallasID;
      return 0;
   }

   /**
    * A blank ID is ignored. Otherwise the card field and the record take the ID, with no lookup
    * and no change mark.
    */
   @Override
   public int ExecuteNFCKey(String NFCID)
   {
      if(NFCID.trim().length() == 0)
        return 0;
      CardKeyInput.setText(NFCID);
      ClerkData.KeyCardNo = NFCID;
      return 0;
   }

   /**
    * Gives the responder caller this activity as context.
    */
   @Override
   public Context GetMainContext()
   {
      return this;
   }

   /**
    * Root layout for dialogs or messages the caller places on this screen.
    */
   @Override
   public RelativeLayout GetMainLayout()
   {
      return MainLayout;
   }

   /**
    * Runs the deletion after confirmation. A stored clerk (DBRecNo above zero) is journaled,
    * deleted and reported with RESULT_FIRST_USER. An unsaved record only returns RESULT_CANCELED.
    * The screen ends in both cases.
    */
   @Override
   public int ExecuteDelButton()
   {
      PGMErrorGuide.ClearError();
      final Intent intent = new Intent();
      if(ClerkData.DBRecNo > 0)
      {
        new ClerkJournal().StoreClerkDelete(ClerkData, MyContext);
        new ClerkDB().DeleteData(ClerkData.DBRecNo);
        setResult(RESULT_FIRST_USER, intent);
      }
      else
        setResult(RESULT_CANCELED, intent);
      finish();
      return 0;
   }

   /**
    * Declining the delete only clears the message; the form stays open unchanged.
    */
   @Override
   public int ExecuteBreakButton()
   {
      PGMErrorGuide.ClearError();
      return 0;
   }
   
}
