/*
 * Shows an editing screen for the serial port parameters of each COM port the device model
 * supports: speed, bit length, parity, stop bits and flow control. On creation it loads every IO
 * parameter record into IOData, builds the headline, scroll area and key row, and adds one row of
 * five spinners per port. Spinner listeners write the chosen text straight into the matching
 * IOData record and set IsChanged. Save passes the list to SerialJournal and then to
 * IOParameterDB. Cancel warns once while changes are unsaved. While the screen is open, scanner,
 * Dallas and NFC input are refused with ERR_WRONGMODE.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.journal.SerialJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * MainLayout, MyContext, DispWidth, DispHeight, GuideAreaWidth and KeyButtonLayout are not
 * declared here and come from PGMDisplay or above; the RspFunc methods at the end are what
 * DevicePGMTable calls once onCreate registers this screen.
 */
public class SerielSetting extends PGMDisplay implements RspFunc {
    private ErrorGuide PGMErrorGuide;

    /**
     * Number of buttons sharing the key row width; with DispWidth 1024 each button is (1024-24)/2
     * = 500 pixels wide.
     */
    final int MaxOptionKeys = 2;
    /**
     * Indices into IOData, so the loaded list must hold at least index+1 records for any port
     * whose row is created.
     */
    final int COMPORT1 = 0;
    final int COMPORT2 = 1;
    final int COMPORT3 = 2;

    /**
     * Set by any user change on any spinner, reset by the first Cancel press, and never read by
     * Save.
     */
    private boolean IsChanged = false;
    /**
     * Replaced in onCreate by the database list; listeners mutate its records in place, and Save
     * hands the whole list to the journal and database.
     */
    List<IOParameterDB.SerielValues> IOData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        MainLayout = findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(-2894893);

        // Needs MainLayout, so it must follow the findViewById above.
        PGMErrorGuide=new ErrorGuide(this,MainLayout);

        NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));

        MyContext=this;

        // Must be loaded before any CreateComPortSettings call, because each row reads its port's
        // record to label and preselect the spinners.
        IOData=new IOParameterDB().GetAllIOParamter();

        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_IO_CONTROL));
        // The scroll area gets the display height minus headline and key line; the key area is
        // anchored below it by ID, so it must be created afterwards.
        CreateVerticalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
        CreateKeyButtonArea();

        // Set before any port row is added, so rows built by CreateComPortSettings see the
        // narrower guide width on vertical models.
        if (ModelSupport.getInstance().IsVerticalPGM())
            GuideAreaWidth=ScreenPos.MAXSCREEN_HEIGTH/4;

        // Each check adds only its own port's row, and the checks are independent rather than
        // else-if, so the rows shown depend on exactly which of the three tests return true for
        // the model.
        if (ModelSupport.getInstance().HasSerialPortModel()) {
            if (ModelSupport.getInstance().IsOneSerialPortModel()) {
                CreateComPortSettings(COMPORT1);
            }

            if (ModelSupport.getInstance().IsTwoSerialPortModel()) {
                CreateComPortSettings(COMPORT2);
            }

            if (ModelSupport.getInstance().IsThreeSerialPortModel()) {
                CreateComPortSettings(COMPORT3);
            }
        }

        // A model without serial ports still gets the COMPORT1 row on API 21 or newer, when a
        // scale connection is configured and the stored ComPort_1 text contains the init_scale
        // string.
        if (ModelSupport.getInstance().HasNoSerialPortModel()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (GeneralSysPGM.getInstance().GetScaleConnection()!= 0 ) {
                    if (MainActivity.SysPGMData.ComPort_1.contains(MainActivity.GetActivity().getString(R.string.init_scale)))
                        CreateComPortSettings(COMPORT1);
                }
            }
        }

        // Makes this screen the responder for device input, and stops the scan key thread; both
        // exit buttons call WaitScannerInput so scanning resumes when the screen closes.
        DevicePGMTable.SetResponce(this);
        MainActivity.ScanKey.StopThread();

        View decorView = getWindow().getDecorView();

        // Whenever the navigation bar reappears, signalled by the HIDE_NAVIGATION bit being
        // cleared, it is hidden again so the screen stays full.
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)==0)
                            NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
                    }
                });

        // Only on API 31 and newer; older versions keep the window's default soft input mode.
        if (Build.VERSION.SDK_INT > 30)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Builds the bottom row: Cancel at the left, and Save placed to its right by Cancel's ID, so
     * the ID must be set before Save's layout is resolved.
     */
    private void CreateKeyButtonArea() {
        KeyButtonLayout=new RelativeLayout(this);
        RelativeLayout.LayoutParams ScrollAreaLayout=new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        // Depends on the scroll area having been created with this ID first.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        // -1 is RelativeLayout.TRUE, the value for rules that take no anchor view.
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        Button CancelButton=new ExtButton(this);
        RelativeLayout.LayoutParams ButtonLayout=new RelativeLayout.LayoutParams((DispWidth-24)/MaxOptionKeys, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        ButtonLayout.setMargins(8,5,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // Save's RIGHT_OF rule refers to this ID.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new KeyButton(MyContext).DoKeyClick();
                PGMErrorGuide.ClearError(); // Init errorguide
                // Unsaved changes: warn once, a second cancel leaves
                if(IsChanged) {
                    IsChanged=false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {
                    // Restarts the scanner input stopped in onCreate before the screen closes.
                    MainActivity.ScanKey.WaitScannerInput();
                    finish();
                }
            }
        });

        Button SaveButton=new ExtButton(this);
        RelativeLayout.LayoutParams SaveLayout=new RelativeLayout.LayoutParams((DispWidth-24)/MaxOptionKeys, ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8,5,0,0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);
        SaveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            new KeyButton(MyContext).DoKeyClick();
            PGMErrorGuide.ClearError(); // Init errorguide
            // The journal receives the edited list before the database update; Save does not check
            // IsChanged, so both writes run even when nothing was altered.
            new SerialJournal().StoreChanges(IOData);
            new IOParameterDB().UpdateIOParamter(IOData);
            MainActivity.ScanKey.WaitScannerInput();
            finish();
        }
        });
    }

    /**
     * Adds one labelled row for the port and five spinners, each built the same way: option list,
     * adapter, preselection from the stored record, then a listener that writes back the displayed
     * text.
     */
    private void CreateComPortSettings(int ComPort) {
        LinearLayout GuideLayout=AddNextLine(IOData.get(ComPort).Name);

        Spinner SpeedSpinner = new Spinner(this);
        GuideLayout.addView(SpeedSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPEEDWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Speed = new ArrayList<String>();
            Speed.add(MyContext.getText(R.string.PGM_115200).toString());
            Speed.add(MyContext.getText(R.string.PGM_19200).toString());
            Speed.add(MyContext.getText(R.string.PGM_9600).toString());
            Speed.add(MyContext.getText(R.string.PGM_4800).toString());
            Speed.add(MyContext.getText(R.string.PGM_2400).toString());
            Speed.add(MyContext.getText(R.string.PGM_1200).toString());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Speed);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpeedSpinner.setAdapter(dataAdapter);
        // Index 0 is never tested, and it stays selected when no later entry matches. Otherwise
        // the first entry whose trimmed text contains the trimmed stored speed wins; if the stored
        // value appears in the text at index 2, the loop selects 2 and stops.
        for (int i=1;i<Speed.size();i++) {
            if (Speed.get(i).trim().contains(IOData.get(ComPort).Speed.trim())) {
                SpeedSpinner.setSelection(i);
                break;
            }
        }

        SpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first callback comes from the initial selection, not from the user
            boolean IsAutoSelect=true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Runs on every selection, including the automatic first one. The cast holds
                // because simple_spinner_item is a TextView.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView)view).setTextSize(25);

                if (!IsAutoSelect) {
                    // Stores the label text, not the position, so the database receives the
                    // resource string shown in the spinner.
                    IOData.get(ComPort).Speed= SpeedSpinner.getSelectedItem().toString();
                    IsChanged=true;
                }
                IsAutoSelect=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        Spinner BitLenSpinner = new Spinner(this);
        GuideLayout.addView(BitLenSpinner, new RelativeLayout.LayoutParams(ScreenPos.BITLENWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> BitLen = new ArrayList<String>();
        BitLen.add("7");
        BitLen.add("8");

        // The adapter variable is reused, but each spinner gets its own new adapter over its own
        // list.
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BitLen);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        BitLenSpinner.setAdapter(dataAdapter);
        for (int i=1;i<BitLen.size();i++) {
            // Unlike the speed check, the stored value is not trimmed here, so surrounding spaces
            // in BitLen prevent a match and leave index 0 selected.
            if (BitLen.get(i).trim().contains(IOData.get(ComPort).BitLen)) {
                BitLenSpinner.setSelection(i);
                break;
            }
        }

        BitLenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each listener instance has its own flag, so the first callback of every spinner is
            // ignored separately.
            boolean IsAutoSelect=true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView)view).setTextSize(25);

                if (!IsAutoSelect) {
                    IOData.get(ComPort).BitLen= BitLenSpinner.getSelectedItem().toString();
                    IsChanged=true;
                }
                IsAutoSelect=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        Spinner ParitySpinner = new Spinner(this);
        GuideLayout.addView(ParitySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPEEDWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Parity = new ArrayList<String>();
        Parity.add(MyContext.getText(R.string.PGM_PARITY_NONE).toString());
        Parity.add(MyContext.getText(R.string.PGM_PARITY_EVEN).toString());
        Parity.add(MyContext.getText(R.string.PGM_PARITY_ODD).toString());

        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Parity);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ParitySpinner.setAdapter(dataAdapter);
        for (int i=1;i<Parity.size();i++) {
            // Matching is by the localized label text, which works because the listener stores
            // that same text back into Parity.
            if (Parity.get(i).trim().contains(IOData.get(ComPort).Parity)) {
                ParitySpinner.setSelection(i);
                break;
            }
        }

        ParitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect=true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView)view).setTextSize(25);

                if (!IsAutoSelect) {
                    IOData.get(ComPort).Parity= ParitySpinner.getSelectedItem().toString();
                    IsChanged=true;
                }
                IsAutoSelect=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        Spinner StopBitSpinner = new Spinner(this);
        GuideLayout.addView(StopBitSpinner, new RelativeLayout.LayoutParams(ScreenPos.BITLENWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> StopBit = new ArrayList<String>();
        StopBit.add("1");
        StopBit.add("2");

        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, StopBit);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        StopBitSpinner.setAdapter(dataAdapter);
        for (int i=1;i<StopBit.size();i++) {
            // With the list holding only "1" and "2", a stored "2" selects index 1; anything else
            // leaves "1".
            if (StopBit.get(i).trim().contains(IOData.get(ComPort).StopBit)) {
                StopBitSpinner.setSelection(i);
                break;
            }
        }

        StopBitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect=true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView)view).setTextSize(25);

                if (!IsAutoSelect) {
                    IOData.get(ComPort).StopBit= StopBitSpinner.getSelectedItem().toString();
                    IsChanged=true;
                }
                IsAutoSelect=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        Spinner FlowCtrlSpinner = new Spinner(this);
        GuideLayout.addView(FlowCtrlSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> FlowCtrl = new ArrayList<String>();
        FlowCtrl.add(MyContext.getText(R.string.PGM_FLOWCTRL_NONE).toString());
        FlowCtrl.add(MyContext.getText(R.string.PGM_FLOWCTRL_XON).toString());
        FlowCtrl.add(MyContext.getText(R.string.PGM_FLOWCTRL_RTS).toString());
        FlowCtrl.add(MyContext.getText(R.string.PGM_FLOWCTRL_DTR).toString());

        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, FlowCtrl);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        FlowCtrlSpinner.setAdapter(dataAdapter);
        for (int i=1;i<FlowCtrl.size();i++) {
            // Flow control is matched the same way, against the four localized labels, with only
            // indices 1 to 3 tested.
            if (FlowCtrl.get(i).trim().contains(IOData.get(ComPort).FlowCtrl)) {
                FlowCtrlSpinner.setSelection(i);
                break;
            }
        }

        FlowCtrlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect=true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView)view).setTextSize(25);

                if (!IsAutoSelect) {
                    IOData.get(ComPort).FlowCtrl= FlowCtrlSpinner.getSelectedItem().toString();
                    IsChanged=true;
                }
                IsAutoSelect=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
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
    public int ExecuteNFCKey(String NFCID){ return ErrorNo.ERR_WRONGMODE;}

    @Override
    public Context GetMainContext() {
        return this;
    }

    @Override
    public RelativeLayout GetMainLayout() {
        return MainLayout;
    }

    @Override
    public int ExecuteDelButton() { return 0;}

    @Override
    public int ExecuteBreakButton() { return 0;}
}
