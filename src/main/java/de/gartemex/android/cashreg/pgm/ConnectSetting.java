/*
 * Shows one connection record for another register, lets the user choose its check and clerk roles
 * and a cluster number, and saves the result. onCreate loads the record named by the "ConnectID"
 * extra into ECRData. It then builds the screen: read-only rows for name, type, IP and MAC, two
 * three-way role groups and nine cluster buttons spread over three radio groups. Every selection
 * listener writes straight into ECRData and sets IsChanged. Save journals the record, updates or
 * inserts it, sends it through UPDService and, for record 1, copies both roles into the system
 * settings. The result code tells the caller whether anything is new or changed.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.init.InitScreenID;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtRadioButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.network.UPDService;
import de.gartemex.android.cashreg.pgm.journal.ConnectionJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Activity for one connection record; as RspFunc it answers scanner, key and button input from
 * DevicePGMTable.
 */
public class ConnectSetting extends  PGMDisplay implements View.OnClickListener,RspFunc  {

    /*************************************************************************************
            Der ECR Einrichtung
     **************************************************************************************/
    private ErrorGuide PGMErrorGuide;

    /**
     * Set by every radio listener. Cancel uses it to warn before closing, and Save uses it to pick
     * the result code.
     */
    private boolean IsChanged = false;
    /**
     * True until an existing record with a number above 0 is loaded; any cluster pick sets it back
     * to true, so Save then returns RESULT_FIRST_USER.
     */
    private boolean IsNewItem = true;

    private final int MAXKEYNO = 2;

    /**
     * View id currently highlighted by onClick; 0 means nothing is highlighted.
     */
    private int LastTouchPos = 0;

    /**
     * Working copy that all listeners edit; it stays an empty ConnectData for a new entry and is
     * replaced by the database record in onCreate.
     */
    ConnectionTblDB.ConnectData ECRData = new ConnectionTblDB.ConnectData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        MainLayout = (RelativeLayout) this.findViewById(R.id.MainScreen);
        // The same colour value is used again in onClick to restore a view whose highlight is
        // removed.
        MainLayout.setBackgroundColor(-2894893);

        NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
        // Hands this activity to DevicePGMTable as its RspFunc, so the Execute methods at the end
        // of this class are the responses it gets.
        DevicePGMTable.SetResponce(this);

        PGMErrorGuide = new ErrorGuide(this, MainLayout);
        MyContext = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt gives 0 when the key is missing, so a missing ID or an ID of 0 both
            // keep the empty record as a new item.
            int DBRecNo =  extras.getInt("ConnectID");
            if (DBRecNo > 0) {
                ECRData = new ConnectionTblDB().GetConnectDataByRecNo(DBRecNo);
                IsNewItem = false;
            }
        }else {
            // finish() only marks the activity for closing; the rest of onCreate still runs and
            // builds the screen.
            finish();
        }

        // Screen generieren
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CONNECT));

        // Example: with DispWidth 1280 the guide column is 426 pixels wide on SAM4S hardware and
        // 320 pixels elsewhere.
        if (ModelSupport.getInstance().isSAM4S_Hardware()) {
            GuideAreaWidth = DispWidth/3; // 1/3
        }else{
            GuideAreaWidth = DispWidth/4; // 1/4
        }
        // The scroll area takes the full height minus the headline and the key line, so the key
        // line placed below it fits on the screen.
        CreateVerticalScrollArea(DispWidth,DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea();

        // Rows appear in this call order. ECRData has to be loaded first, because every row reads
        // its initial value from it.
        CreateECRNameEntry();
        CreateECRTypeInfo();
        CreateMachineIP();
        CreateMachineMAC();
        CreateCheckMasterSelect();
        CreateClerkkMasterSelect();
        CreateCheckCluster();

        // The system bars come back on user gestures, so this listener hides them again whenever
        // the navigation bar becomes visible.
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Note that system bars will only be "visible" if none of the
                        // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
                        }
                    }
                });
        // Only on API level 31 and above does the soft keyboard pan the window instead of resizing
        // it.
        if (Build.VERSION.SDK_INT > 30) { //Prüfen der Android version
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    // ---------------------- Def. for Key Button Line --------------------------------------
    private void CreateKeyButtonArea(){
        // Layout für die Tasten definieren
        KeyButtonLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
        // Placed directly under the scroll area; -1 equals RelativeLayout.TRUE for rules that take
        // no anchor.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);

        // Cancel --------------------------------------------------------------------------
        Button CancelButton = new ExtButton(this) ;
        // Two buttons share the width, each (DispWidth - 24)/2 wide with an 8-pixel left margin;
        // for example, 1280 gives 628 per button.
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24)/2,ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        ButtonLayout.setMargins(8,5,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton,ButtonLayout);

        CancelButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                new KeyButton(MyContext).DoKeyClick(); // Click
                // With pending changes, the first press only clears the flag and shows the
                // ERR_PGMCHANGE hint, and the second press closes. No result is set, so the caller
                // gets the default RESULT_CANCELED.
                if (IsChanged) {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                }else{
                    finish(); // Window schliessen
                }
            }
        });

        // Save --------------------------------------------------------------------------
        Button SaveButton = new ExtButton(this) ;
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((DispWidth - 24)/2,ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8,5,0,0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton,SaveLayout);

        SaveButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ConnectionTblDB ConnectDB = new ConnectionTblDB();
                // Nothing is stored when the name is blank. The name row is read-only here, so the
                // name comes from the loaded record.
                if (ECRData.ECRName.trim().length() > 0) {
                    // The journal entry is written before the table is changed.
                    new ConnectionJournal().StoreChanges(ECRData);
                    // A record number above 0 means the row already exists; 0 comes from a new,
                    // empty record.
                    if (ECRData.DBRecNo > 0){
                        ConnectDB.UpdateData(ECRData); // Update Data
                    }else{
                        ConnectDB.InsertData(ECRData); // New Data
                    }

                    // Puts this register's own EcrNumber into ECRData.PGM with arguments 10 and 4.
                    // This happens after the database write and before the record is sent.
                    ECRData.PGM.SetDigitData(10,4,MainActivity.SysPGMData.EcrNumber.GetInt());
                    new UPDService().SendMessage(ECRData);

                    // Record 1 drives the system settings: they are reloaded, get both role
                    // labels, and are saved again.
                    if (ECRData.DBRecNo == 1) {
                        MainActivity.SysPGMData = new SysPGM().GetSysPGMData();
                        MainActivity.SysPGMData.CheckTracking = ECRData.CheckMaster;
                        MainActivity.SysPGMData.ClerkInterrupt = ECRData.ClerkMaster;
                        new SysPGM().SetSysPGMData(MainActivity.SysPGMData);
                    }

                }else{
                    // With a blank name nothing is saved, and the result depends on IsChanged
                    // alone.
                    IsNewItem = false;
                }
                // Ergebnis zurückgeben
                Intent intent = new Intent();
                // The non-short-circuit | gives the same result as ||. For example, an existing
                // record with no edits gives false | false, which returns RESULT_CANCELED.
                if (IsNewItem | IsChanged) {
                    setResult(RESULT_FIRST_USER,intent); // 1: Neu oder geändert
                }else {
                    setResult(RESULT_CANCELED,intent); // 0: Keine Änderung
                }
                finish(); // Window schliessen
            }
        });
    }

    // ***********************************
    // ***********************************
    // **** Def. for ECR Parameter ******
    // ***********************************
    // ***********************************
    private void CreateECRNameEntry(){
        // Shows the stored name as plain text; this screen offers no way to edit it.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CONNECT_NAME));
        TextView MachineType = new TextView(this);
        MachineType.setId(InitScreenID.GetScreenID(InitScreenID.MachineIDEntry));
        MachineType.setTypeface(Typeface.MONOSPACE);
        MachineType.setText(ECRData.ECRName);
        MachineType.setTextSize(ScreenPos.ITEMPGMSIZE);
        MachineType.setTextColor(0xFF000000);
        GuideLayout.addView(MachineType,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
    }

    private void CreateECRTypeInfo(){
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CONNECT_TYPE));
        TextView MachineType = new TextView(this);
        MachineType.setId(InitScreenID.GetScreenID(InitScreenID.MachineIDEntry));
        MachineType.setTypeface(Typeface.MONOSPACE);
        // A new item has no type yet, so dashes are shown in its place.
        if (IsNewItem){
            MachineType.setText("---------");
        }else {
            MachineType.setText(ECRData.ECRType);
        }
        MachineType.setTextSize(ScreenPos.ITEMPGMSIZE);
        MachineType.setTextColor(0xFF000000);
        GuideLayout.addView(MachineType,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
    }

    /**
     * Read-only IP address row, filled from the loaded record.
     */
    private void CreateMachineIP(){
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CONNECT_IP));
        TextView MachineType = new TextView(this);
        MachineType.setId(InitScreenID.GetScreenID(InitScreenID.MachineIDEntry));
        MachineType.setTypeface(Typeface.MONOSPACE);
        MachineType.setText(ECRData.IPAdress);
        MachineType.setTextSize(ScreenPos.ITEMPGMSIZE);
        MachineType.setTextColor(0xFF000000);
        GuideLayout.addView(MachineType,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
    }

    /**
     * Read-only MAC address row, filled from the loaded record.
     */
    private void CreateMachineMAC(){
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MAC_ADDRESS));
        TextView MachineType = new TextView(this);
        MachineType.setId(InitScreenID.GetScreenID(InitScreenID.MachineIDEntry));
        MachineType.setTypeface(Typeface.MONOSPACE);
        MachineType.setText(ECRData.MacAdress);
        MachineType.setTextSize(ScreenPos.ITEMPGMSIZE);
        MachineType.setTextColor(0xFF000000);
        GuideLayout.addView(MachineType,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
    }

    private void CreateCheckMasterSelect(){
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CONNECT_CHECK));

        // Later checks override earlier ones: a calculator display beats HD720, which beats
        // mobile, which beats the default of 160. For example, a mobile device with an HD720
        // display gets 350.
        int MsgWidth = 160; // Normal Display
        if (MainActivity.IsMobile) MsgWidth = 550;
        if (ModelSupport.getInstance().IsHD720Display()) MsgWidth = 350;
        if (ScreenPos.IsCalcDisplay) MsgWidth = ScreenPos.RADIOWIDTHSIZE;
        // Defninition der Buttons
        RadioGroup CheckSystem = new RadioGroup(this);
        RelativeLayout.LayoutParams RadioGroupLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenPos.AddTextHigth);
        RadioGroupLayout.setMargins(10,10,0,0);
        CheckSystem.setOrientation(RadioGroup.HORIZONTAL);
        CheckSystem.setId(InitScreenID.GetScreenID(InitScreenID.CheckSystemID));
        GuideLayout.addView(CheckSystem,RadioGroupLayout);

        RadioButton CheckMaster = new ExtRadioButton(this);
        CheckMaster.setId(InitScreenID.GetScreenID(InitScreenID.CheckMasterID));
        CheckMaster.setTextColor(Color.BLACK);
        CheckMaster.setText(getString(R.string.init_master));
        CheckMaster.setChecked(false);
        // A button starts checked when the stored text matches its label, ignoring case and
        // surrounding blanks.
        if (ECRData.CheckMaster.trim().equalsIgnoreCase(getString(R.string.init_master))) {
            CheckMaster.setChecked(true);
        }
        CheckSystem.addView(CheckMaster, 0,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RadioButton Satellite = new ExtRadioButton(this);
        Satellite.setId(InitScreenID.GetScreenID(InitScreenID.CheckSatelliteID));
        Satellite.setText(getString(R.string.init_satelite));
        Satellite.setTextColor(Color.BLACK);
        Satellite.setChecked(false);
        if (ECRData.CheckMaster.trim().equalsIgnoreCase(getString(R.string.init_satelite))) {
            Satellite.setChecked(true);
        }
        CheckSystem.addView(Satellite, 1,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RadioButton SelfMaster = new ExtRadioButton(this);
        SelfMaster.setId(InitScreenID.GetScreenID(InitScreenID.CheckSelfMasterID));
        SelfMaster.setText(getString(R.string.init_selfmaster));
        SelfMaster.setTextColor(Color.BLACK);
        SelfMaster.setChecked(false);
        if (ECRData.CheckMaster.trim().equalsIgnoreCase(getString(R.string.init_selfmaster))) {
            SelfMaster.setChecked(true);
        }
        CheckSystem.addView(SelfMaster, 2,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Checking SelfMaster makes the RadioGroup uncheck any other button. The listener is
        // attached only afterwards, so this default leaves ECRData and IsChanged untouched.
        if (IsNewItem) {
            SelfMaster.setChecked(true); // Default auf SelfMaster einstellen
        }
        // Selected CheckMaster -------------------------------------------------------------
        CheckSystem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the visible label of the picked button, which is the same resource string
                // compared against when the screen is built.
                RadioButton btn = findViewById(checkedId);
                ECRData.CheckMaster = btn.getText().toString().trim();
                IsChanged = true;
            }
        });
    }

    private void CreateClerkkMasterSelect(){
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CONNECT_CLERK));

        int MsgWidth = 160; // Normal Display
        if (MainActivity.IsMobile) MsgWidth = 550;
        if (ModelSupport.getInstance().IsHD720Display()) MsgWidth = 350;
        if (ScreenPos.IsCalcDisplay) MsgWidth = ScreenPos.RADIOWIDTHSIZE;
        // Defninition der Buttons
        RadioGroup CheckSystem = new RadioGroup(this);
        RelativeLayout.LayoutParams RadioGroupLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenPos.AddTextHigth);
        RadioGroupLayout.setMargins(10,10,0,0);
        CheckSystem.setOrientation(RadioGroup.HORIZONTAL);
        CheckSystem.setId(InitScreenID.GetScreenID(InitScreenID.CheckSystemID));
        GuideLayout.addView(CheckSystem,RadioGroupLayout);

        RadioButton CheckMaster = new ExtRadioButton(this);
        CheckMaster.setId(InitScreenID.GetScreenID(InitScreenID.CheckMasterID));
        CheckMaster.setTextColor(Color.BLACK);
        CheckMaster.setText(getString(R.string.init_master));
        CheckMaster.setChecked(false);
        // Same matching as the check role, here against ECRData.ClerkMaster.
        if (ECRData.ClerkMaster.trim().equalsIgnoreCase(getString(R.string.init_master))) {
            CheckMaster.setChecked(true);
        }
        CheckSystem.addView(CheckMaster, 0,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RadioButton Satellite = new ExtRadioButton(this);
        Satellite.setId(InitScreenID.GetScreenID(InitScreenID.CheckSatelliteID));
        Satellite.setText(getString(R.string.init_satelite));
        Satellite.setTextColor(Color.BLACK);
        Satellite.setChecked(false);
        if (ECRData.ClerkMaster.trim().equalsIgnoreCase(getString(R.string.init_satelite))) {
            Satellite.setChecked(true);
        }
        CheckSystem.addView(Satellite, 1,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RadioButton SelfMaster = new ExtRadioButton(this);
        SelfMaster.setId(InitScreenID.GetScreenID(InitScreenID.CheckSelfMasterID));
        SelfMaster.setText(getString(R.string.init_selfmaster));
        SelfMaster.setTextColor(Color.BLACK);
        SelfMaster.setChecked(false);
        if (ECRData.ClerkMaster.trim().equalsIgnoreCase(getString(R.string.init_selfmaster))) {
            SelfMaster.setChecked(true);
        }
        CheckSystem.addView(SelfMaster, 2,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Same new-item default as the check role; it is set before the listener, so it marks
        // nothing as changed.
        if (IsNewItem) {
            SelfMaster.setChecked(true); // Default auf SelfMaster einstellen
        }
        // Selected ClerkMaster -------------------------------------------------------------
        CheckSystem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Writes the picked button's label into ECRData.ClerkMaster and marks the screen
                // as changed.
                RadioButton btn = findViewById(checkedId);
                ECRData.ClerkMaster = btn.getText().toString();
                IsChanged = true;
            }
        });
    }

    // ****************************
    // 3 x 3 Radio Buttons
    // ****************************

    RadioGroup.OnCheckedChangeListener ClusterSelect_1;
    /**
     * The three listeners are kept in fields so each one can detach and reattach the other two
     * while clearing them.
     */
    RadioGroup.OnCheckedChangeListener ClusterSelect_2;
    RadioGroup.OnCheckedChangeListener ClusterSelect_3;
    private void CreateCheckCluster(){
        // Current cluster digit, 0 to 8; any other value leaves all nine buttons unchecked.
        int Cluster = ECRData.PGM.GetDigitData(1,1);

        int MsgWidth = 160; // Normal Display
        if (MainActivity.IsMobile) MsgWidth = 550;
        if (ModelSupport.getInstance().IsHD720Display()) MsgWidth = 350;
        if (ScreenPos.IsCalcDisplay) MsgWidth = ScreenPos.RADIOWIDTHSIZE;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_CHECK_CLUSTER), Color.BLACK);

        RadioGroup ClusterGroup = new RadioGroup(this);
        ClusterGroup.setOrientation(RadioGroup.HORIZONTAL);
        ClusterGroup.setGravity(Gravity.CENTER_VERTICAL);
        GuideLayout.addView(ClusterGroup,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenPos.GuideLineSize));

        RadioButton Cluster_0 = new ExtRadioButton(this);
        // Button ids are the cluster number plus 1, so every id is above 0. Example: picking "4"
        // gives id 5, and SetDigitData stores 5 - 1 = 4.
        Cluster_0.setId(1);
        Cluster_0.setText("0");
        Cluster_0.setTextColor(Color.BLACK);
        Cluster_0.setChecked(false);
        if (Cluster == 0) {
            Cluster_0.setChecked(true); // Default wählen
        }
        ClusterGroup.addView(Cluster_0, 0,new RelativeLayout.LayoutParams(MsgWidth,RelativeLayout.LayoutParams.WRAP_CONTENT));

        RadioButton Cluster_1 = new ExtRadioButton(this);
        Cluster_1.setId(2);
        Cluster_1.setText("1");
        Cluster_1.setTextColor(Color.BLACK);
        Cluster_1.setChecked(false);
        if (Cluster == 1) {
            Cluster_1.setChecked(true); // Default wählen
        }
        ClusterGroup.addView(Cluster_1, 1,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RadioButton Cluster_2 = new ExtRadioButton(this);
        Cluster_2.setId(3);
        Cluster_2.setText("2");
        Cluster_2.setTextColor(Color.BLACK);
        Cluster_2.setChecked(false);
        if (Cluster == 2) {
            Cluster_2.setChecked(true); // Default wählen
        }
        ClusterGroup.addView(Cluster_2, 2,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Zweite Zeile
        GuideLayout = AddNextLine(null, Color.BLACK);
        RadioGroup ClusterGroup_2 = new RadioGroup(this);
        ClusterGroup_2.setOrientation(RadioGroup.HORIZONTAL);
        ClusterGroup_2.setGravity(Gravity.CENTER_VERTICAL);
        GuideLayout.addView(ClusterGroup_2,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenPos.GuideLineSize));

        RadioButton Cluster_3 = new ExtRadioButton(this);
        Cluster_3.setId(4);
        Cluster_3.setText("3");
        Cluster_3.setTextColor(Color.BLACK);
        Cluster_3.setChecked(false);
        if (Cluster == 3) {
            Cluster_3.setChecked(true); // Default wählen
        }
        ClusterGroup_2.addView(Cluster_3, 0,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RadioButton Cluster_4 = new ExtRadioButton(this);
        Cluster_4.setId(5);
        Cluster_4.setText("4");
        Cluster_4.setTextColor(Color.BLACK);
        Cluster_4.setChecked(false);
        if (Cluster == 4) {
            Cluster_4.setChecked(true); // Default wählen
        }
        ClusterGroup_2.addView(Cluster_4, 1,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RadioButton Cluster_5 = new ExtRadioButton(this);
        Cluster_5.setId(6);
        Cluster_5.setText("5");
        Cluster_5.setTextColor(Color.BLACK);
        Cluster_5.setChecked(false);
        if (Cluster == 5) {
            Cluster_5.setChecked(true); // Default wählen
        }
        ClusterGroup_2.addView(Cluster_5, 2,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        //Dritte Zeile
        GuideLayout = AddNextLine(null, Color.BLACK);
        RadioGroup ClusterGroup_3 = new RadioGroup(this);
        ClusterGroup_3.setOrientation(RadioGroup.HORIZONTAL);
        ClusterGroup_3.setGravity(Gravity.CENTER_VERTICAL);
        GuideLayout.addView(ClusterGroup_3,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenPos.GuideLineSize));

        RadioButton Cluster_6 = new ExtRadioButton(this);
        Cluster_6.setId(7);
        Cluster_6.setText("6");
        Cluster_6.setTextColor(Color.BLACK);
        Cluster_6.setChecked(false);
        if (Cluster == 6) {
            Cluster_6.setChecked(true); // Default wählen
        }
        ClusterGroup_3.addView(Cluster_6, 0,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RadioButton Cluster_7 = new ExtRadioButton(this);
        Cluster_7.setId(8);
        Cluster_7.setText("7");
        Cluster_7.setTextColor(Color.BLACK);
        Cluster_7.setChecked(false);
        if (Cluster == 7) {
            Cluster_7.setChecked(true); // Default wählen
        }
        ClusterGroup_3.addView(Cluster_7, 1,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RadioButton Cluster_8 = new ExtRadioButton(this);
        Cluster_8.setId(9);
        Cluster_8.setText("8");
        Cluster_8.setTextColor(Color.BLACK);
        Cluster_8.setChecked(false);
        if (Cluster == 8) {
            Cluster_8.setChecked(true); // Default wählen
        }
        ClusterGroup_3.addView(Cluster_8, 2,new RelativeLayout.LayoutParams(MsgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Selected Cluster -------------------------------------------------------------
        // Erste Zeile
        ClusterGroup.setOnCheckedChangeListener(ClusterSelect_1 = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports -1, and the check against 0 ignores that. Nothing is stored
                // when a group is only being cleared.
                if (checkedId > 0) {
                    // Three separate groups act as one 3x3 choice: each pick clears the other two
                    // groups. Their listeners are detached during the clear so they do not react,
                    // then reattached.
                    ClusterGroup_2.setOnCheckedChangeListener(null);
                    ClusterGroup_2.clearCheck();
                    ClusterGroup_2.setOnCheckedChangeListener(ClusterSelect_2);

                    ClusterGroup_3.setOnCheckedChangeListener(null);
                    ClusterGroup_3.clearCheck();
                    ClusterGroup_3.setOnCheckedChangeListener(ClusterSelect_3);

                    // Converts the button id back to the cluster number 0 to 8.
                    ECRData.PGM.SetDigitData(1,1,checkedId-1);
                    IsChanged = true;
                    IsNewItem = true;
                }
            }
        });

        // 2. Zeile
        ClusterGroup_2.setOnCheckedChangeListener(ClusterSelect_2 = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Row two applies the same rule: it clears rows one and three, then stores id - 1.
                if (checkedId > 0) {
                    ClusterGroup.setOnCheckedChangeListener(null);
                    ClusterGroup.clearCheck();
                    ClusterGroup.setOnCheckedChangeListener(ClusterSelect_1);

                    ClusterGroup_3.setOnCheckedChangeListener(null);
                    ClusterGroup_3.clearCheck();
                    ClusterGroup_3.setOnCheckedChangeListener(ClusterSelect_3);

                    ECRData.PGM.SetDigitData(1,1,checkedId-1);
                    IsNewItem = true;
                    IsChanged = true;
                }
            }
        });

        // 3. Zeile
        ClusterGroup_3.setOnCheckedChangeListener(ClusterSelect_3 = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Row three applies the same rule: it clears rows one and two, then stores id - 1.
                if (checkedId > 0) {
                    ClusterGroup.setOnCheckedChangeListener(null);
                    ClusterGroup.clearCheck();
                    ClusterGroup.setOnCheckedChangeListener(ClusterSelect_1);

                    ClusterGroup_2.setOnCheckedChangeListener(null);
                    ClusterGroup_2.clearCheck();
                    ClusterGroup_2.setOnCheckedChangeListener(ClusterSelect_2);

                    ECRData.PGM.SetDigitData(1,1,checkedId-1);
                    IsChanged = true;
                    IsNewItem = true;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // A tap first clears any shown error. It then moves a black highlight to the tapped view,
        // or removes the highlight when the same view is tapped again.
        PGMErrorGuide.ClearError();

        if (LastTouchPos != 0){ // Focus loeschen
            // The previous view is looked up again by id and restored to the normal background and
            // black text if it still exists.
            TextView LastView = (TextView) ScrollViewLayout.findViewById(LastTouchPos);
            if (LastView != null) {
                LastView.setBackgroundColor(-2894893);
                LastView.setTextColor(Color.BLACK);
            }
            // A second tap on the same view only removes the highlight; no new highlight is set.
            if (LastTouchPos == v.getId()){
                LastTouchPos = 0;
                return; // Entfernen
            }else{
                LastTouchPos = 0;
            }
        }
        // den neuen Touch werden scharf schalten (Focus setzen )
        TextView TouchView = (TextView) ScrollViewLayout.findViewById(v.getId());
        if (TouchView != null) {
            TouchView.setBackgroundColor(Color.BLACK);
            TouchView.setTextColor(Color.WHITE);
            LastTouchPos = v.getId();
        }
    }

    @Override
    public int ExecuteScanner(String EANCode) {
        // Scanned codes are not accepted on this screen, so the call returns ERR_WRONGMODE.
        return ErrorNo.ERR_WRONGMODE;
    }

    @Override
    public int ExecuteDallasKey(String DallasID) {
        // Dallas keys are not accepted on this screen, so the call returns ERR_WRONGMODE.
        return ErrorNo.ERR_WRONGMODE;
    }

    @Override
    public int ExecuteNFCKey(String NFCID) {
        // NFC keys are not accepted on this screen, so the call returns ERR_WRONGMODE.
        return ErrorNo.ERR_WRONGMODE;
    }

    @Override
    public Context GetMainContext() {
        // This activity serves as the context for callers that work through RspFunc.
        return this;
    }

    @Override
    public RelativeLayout GetMainLayout() {
        // Returns the root layout set up in onCreate.
        return MainLayout;
    }

    @Override
    public int ExecuteDelButton() {
        // The delete key only removes a shown error and reports 0.
        PGMErrorGuide.ClearError();
        return 0;
    }

    @Override
    public int ExecuteBreakButton() {
        // The break key only removes a shown error and reports 0.
        PGMErrorGuide.ClearError();
        return 0;
    }
}
