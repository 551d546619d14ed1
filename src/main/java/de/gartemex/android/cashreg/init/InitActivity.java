/*
 * Builds a settings screen entirely in code and saves it. onCreate first settles the licence
 * flags, reads the real display size and loads the stored system record. It then appends labelled
 * rows to a vertical list inside a scroll view, choosing which rows appear from licence and
 * hardware checks. Each Create method presets its control from SysPGMData, and the fields holding
 * those controls are read back by SaveValue2DataBase when OK is pressed. Saving merges the edits
 * into a freshly loaded record, writes it, updates connection record 1, then restarts, opens
 * MainActivity or just finishes. A Timer refreshes the date and time labels every second until the
 * save cancels it.
 */
package de.gartemex.android.cashreg.init;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.License.LicenseApps;
import de.gartemex.android.cashreg.License.LicenseManager;
import de.gartemex.android.cashreg.License.LicenseTool;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.HWDefaultSetting;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.LicenceControl;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.network.NetServer;
import de.gartemex.android.cashreg.network.UPDService;
import de.gartemex.android.cashreg.pgm.FuncKeySet;
import de.gartemex.android.cashreg.pgm.journal.SystemJournal;
import de.gartemex.android.cashreg.tools.LogCat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class InitActivity extends Activity {
	
	RelativeLayout MainLayout;
	TextView DateArea;
	TextView TimeArea;
	/**
	 * Supplies the date and time strings that TimerUpdate writes into DateArea and TimeArea on
	 * every tick.
	 */
	ClockLib ClockLibary = new ClockLib();
	/**
	 * Replaced in onCreate by the stored record; the Create methods preset their controls from it.
	 * SaveValue2DataBase loads its own fresh copy instead of reusing this one.
	 */
	SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	Context MyContext;
	/**
	 * Static, so it keeps its value into the next instance of this activity. It is set from the
	 * DoStartUp extra and forced true by a language change in save, which makes the save restart
	 * through CashnessActivity. It is reset to false once the next screen has been launched.
	 */
	static boolean DoStartUp = false;
	/**
	 * Static and only updated when the launching intent carries more than one extra, so otherwise
	 * it keeps the value from an earlier launch. When true, ScreenPos is not reloaded, and an
	 * unchanged save finishes without opening MainActivity.
	 */
	static boolean FromMain = false;
	ConnectionTblDB ConnectDB;
	SysPGM ECRSysPGM;
	Spinner HardwareSelect;
	Spinner LayoutSelect;
	Spinner LanguageSelect;
	RadioGroup CheckSystem;
	RadioGroup ClerkSystem;
	/**
	 * The com, customer display and drawer controls are only created for some hardware types and
	 * stay null otherwise. SaveValue2DataBase may therefore read each one only under the hardware
	 * checks that created it.
	 */
	Spinner Com1Select;
	Spinner Com2Select;
	Spinner Com3Select;
	CheckBox CustDisplay;
	CheckBox DrawerSelect_1;
	CheckBox DrawerSelect_2;
	EditText MachineID;
	EditText MachineNo;
	ScrollView ScrollArea;
	LinearLayout ScrollViewLayout;
	/**
	 * Zero-size focusable view placed first in the list; it takes the initial focus so that no
	 * edit field starts focused.
	 */
	LinearLayout FocusLayout;
	/**
	 * Width of the label column in every row, one third of the real display width. It is also the
	 * Width argument passed to the Create methods.
	 */
	int GuideAreaWidth;
	boolean IsMobile = false;
	/**
	 * Text size of the grey info texts. It keeps 30 unless ScreenPos.IsCalcDisplay makes onCreate
	 * compute it from GuideAreaWidth.
	 */
	int InfoTextSize = 30;
	/**
	 * Created with the activity, scheduled in onCreate and cancelled only at the end of
	 * SaveValue2DataBase.
	 */
	Timer myTimer = new Timer();
	
	/**
	 * These two are only set true by the free debug build. The com port lists OR them with the
	 * matching Gastropack licence checks.
	 */
	boolean HasWMFLicence = false;
	boolean HasCustomerLicence = false;
	boolean IsSmallMobileApp = false;
	boolean IsKlaRCashLiteApp = false;
	boolean IsKlaRCashMiniApp = false;
	/**
	 * Set in onCreate from the Gastropack20 licence, and may also be set true by
	 * CreateLicenceStatus. That later value affects the radio rows and the save branch, which run
	 * afterwards.
	 */
	boolean HasFullLicence = false;
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting a window feature must happen before setContentView, otherwise Android throws,
		// so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.main);
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		
		int DispWidth; 
		int DispHeight;
		MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
		Display DispManage = this.getWindowManager().getDefaultDisplay();
		MainLayout.setBackgroundColor(0xFFD3D3D3);
		
		Point DisplaySize = new Point();
		// getRealSize reports the full panel size including system bar areas, so the layout is
		// computed for the whole screen that the hidden bars free up.
		DispManage.getRealSize(DisplaySize);
		
		LicenseTool.isOldLicenseServiceInstalled(this);
    	// Licence flags are settled before any row is built because the version text, licence row,
    	// radio groups and com lists all depend on them. Lite and Satellite can come from a build
    	// constant or an installed licence; Mini comes only from hasNewLicense.
    	if (DevDefine.IsKlaRCashLiteApp || LicenseTool.hasLicense(LicenseApps.KlarCashLite, this))
    		IsKlaRCashLiteApp = true;
    	if (DevDefine.IsKlarCashSatelliteApp || LicenseTool.hasLicense(LicenseApps.KlarCashSatellite, this))
    		IsSmallMobileApp = true;
    	if (LicenseTool.hasNewLicense(LicenseApps.KlarCashMini, this))
    		IsKlaRCashMiniApp = true;
    	if (DevDefine.IsFreeDebugApp()) {
			HasWMFLicence = true;
			HasCustomerLicence = true;
		}
		HasFullLicence = LicenseTool.hasLicense(LicenseApps.Gastropack20, this);

		DispWidth = DisplaySize.x;
		DispHeight = DisplaySize.y;
		LogCat.LogDebug("DispWidth " + DispWidth + " " + Build.MODEL.trim());
		LogCat.LogDebug("DispHeight " + DispHeight);
		
		// Integer third of the width, e.g. 1920 gives 640; AddNextLine then gives each label 630
		// after its 10 px spacer, so all controls start in one column.
		GuideAreaWidth = DispWidth / 3;
		// The SysPGM instance must exist before GetSysPGMData. The record it returns presets every
		// control built below.
		ECRSysPGM = new SysPGM(this);
		ConnectDB = new ConnectionTblDB(this);
		SysPGMData = ECRSysPGM.GetSysPGMData();
		MyContext = this;
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			DoStartUp = extras.getBoolean("DoStartUp");
			// FromMain is only read when more than one extra is present. A launch that carries
			// just DoStartUp leaves the static value as it was.
			if (extras.size() > 1) {
				FromMain = extras.getBoolean("FromMain");
			}
		}
		if (ModelSupport.getInstance(this).IsMobile())
			IsMobile = true;

		// ScreenPos sizes are reloaded only on a launch not coming from MainActivity. Every size
		// used below (HeadLineSize, InfoSize, GuideLineSize) comes from ScreenPos.
		if (!FromMain) {
			ScreenPos ScreenPosSetting = new ScreenPos(this);
			ScreenPosSetting.Reload(this);
		}

		if (ScreenPos.IsCalcDisplay)
			InfoTextSize = (int) ScreenPos.GetTextPixelSize(25, GuideAreaWidth);

		// The headline must be added before the scroll area, which anchors itself below the
		// headline's ID. The scroll area must exist before any AddNextLine call, and it takes the
		// display height minus the headline.
		CreateHeadLine(DispWidth, ScreenPos.HeadLineSize);
		CreateScrollArea(DispWidth, (DispHeight - ScreenPos.HeadLineSize));	

		// Each Create call appends one row, so the order of these calls is the order of rows on
		// screen.
		CreateDateInfoArea(GuideAreaWidth, ScreenPos.InfoSize);
		CreateIPInfoArea(GuideAreaWidth, ScreenPos.InfoSize);
		CreateVersionArea(GuideAreaWidth, ScreenPos.InfoSize);

		CreateHardwareSelect(GuideAreaWidth, ScreenPos.GuideLineSize);
		CreateLicenceStatus(GuideAreaWidth, ScreenPos.GuideLineSize);
		CreateTSE_Status(GuideAreaWidth, ScreenPos.GuideLineSize);
		// The second if is the body of the first, so the screen checkbox row appears only when all
		// four hold: calc display, startup launch, not a vertical PGM and not a landscape display.
		if (ScreenPos.IsCalcDisplay && DoStartUp && !ModelSupport.getInstance().IsVerticalPGM())
		if (!ModelSupport.getInstance().IsLandscapeDisplay()) 
			CreateScreenSelect(GuideAreaWidth, ScreenPos.GuideLineSize);
		CreateLanguageSelect(GuideAreaWidth, ScreenPos.GuideLineSize);
		CreateLayout(GuideAreaWidth, ScreenPos.GuideLineSize);
		CreateMachineIDEntry(GuideAreaWidth, ScreenPos.GuideLineSize);
		CreateMachineNoEntry(GuideAreaWidth, ScreenPos.GuideLineSize);
		// The check-tracking and clerk-interrupt radio rows exist only with a full licence or when
		// none of the Lite, Satellite and Mini flags is set. The save method reads these groups
		// only in a branch whose condition implies this one.
		if (HasFullLicence || (!IsKlaRCashLiteApp && !IsSmallMobileApp && !IsKlaRCashMiniApp)) {
			CreateCheckMasterSelect(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateClerkInterruptSelect(GuideAreaWidth, ScreenPos.GuideLineSize);
		}
		
		// The hardware checks here are independent ifs, so a device matching several of them gets
		// every matching set of rows. SaveValue2DataBase uses an else-if chain, so there only the
		// first matching branch reads controls.
		if (ModelSupport.getInstance(this).IsVR100ModelType()) {
			CreateCom1Select(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateCom2Select(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateCom3Select(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateCustDispSelect(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateDrawerSelection1(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateDrawerSelection2(GuideAreaWidth, ScreenPos.GuideLineSize);
		}
		if (ModelSupport.getInstance(this).IsVR7000Hardware()) {
			CreateCom1Select(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateCom2Select(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateCom3Select(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateDrawerSelection1(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateDrawerSelection2(GuideAreaWidth, ScreenPos.GuideLineSize);
		}
		if (ModelSupport.getInstance(this).isSAM4S_Hardware()) {
			CreateDrawerSelection1(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateDrawerSelection2(GuideAreaWidth, ScreenPos.GuideLineSize);
		}
		if (ModelSupport.getInstance(this).isZinkPos_Hardware()) {
			CreateCom1Select(GuideAreaWidth, ScreenPos.GuideLineSize);
		}
		// Inside this group the customer display row needs IsSumniD3miniHardware, and drawer 1 is
		// left out for isTelpo_MobilPrinter. SaveValue2DataBase applies the same two checks.
		if (ModelSupport.getInstance().IsSumniD2miniHardware() || ModelSupport.getInstance().HasExternalDriverHardware()) {
			if (ModelSupport.getInstance().IsSumniD3miniHardware())
				CreateCustDispSelect(GuideAreaWidth, ScreenPos.GuideLineSize);
			if (!ModelSupport.getInstance().isTelpo_MobilPrinter())
				CreateDrawerSelection1(GuideAreaWidth, ScreenPos.GuideLineSize);
		}
		if (ModelSupport.getInstance().IsMiniPos210Hardware()) {
			CreateDrawerSelection2(GuideAreaWidth, ScreenPos.GuideLineSize);
		}
		if (ModelSupport.getInstance(this).IsFECPosHardware()) {
			CreateCom1Select(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateCom2Select(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateCustDispSelect(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateDrawerSelection1(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateDrawerSelection2(GuideAreaWidth, ScreenPos.GuideLineSize);
		}
		// The customer display row is skipped on hardware with an internal customer display or
		// IsSumniD3ProHardware, and the save branch skips reading it under the same conditions.
		if (ModelSupport.getInstance().IsSumniT2miniHardware()) {
			if (!ModelSupport.getInstance().IsInternalCustDisplayHardware() && !ModelSupport.getInstance().IsSumniD3ProHardware())
				CreateCustDispSelect(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateDrawerSelection1(GuideAreaWidth, ScreenPos.GuideLineSize);
		}
		if (ModelSupport.getInstance().isiMin_Hardware()) {
			CreateDrawerSelection1(GuideAreaWidth, ScreenPos.GuideLineSize);
		}
		// SaveValue2DataBase reads both boxes on PAX hardware.
		if (ModelSupport.getInstance().IsPaxHardware()) {
			CreateCustDispSelect(GuideAreaWidth, ScreenPos.GuideLineSize);
			CreateDrawerSelection1(GuideAreaWidth, ScreenPos.GuideLineSize);
		}
		// The OK row is always last; its button is the only path to SaveValue2DataBase.
		CreateOKEntry(GuideAreaWidth, ScreenPos.GuideLineSize);
		
		//Create the Timer Task
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				UpdateDateTime();
			}
		}, 1000, 1000); // repeat every 1000 milliseconds (=1 sec)
		
		// Scanner input is paused while this screen is open; SaveValue2DataBase resumes it with
		// WaitScannerInput before finishing.
		if (MainActivity.ScanKey != null)
			MainActivity.ScanKey.StopThread();
		
		CustomerDisplay CustDisp = new CustomerDisplay(this);
		// The customer display is closed when the stored record says it is not used.
		if (!SysPGMData.UseCustDisplay)
			CustDisp.Close();
		
		// Starts the network server only when it is not already running, so repeated openings of
		// this screen don't start it twice.
		if (!NetServer.getInstance().IsServerRunning())
			NetServer.getInstance().StartServer(this);
		
		View decorView = getWindow().getDecorView();
		// Whenever the navigation bar becomes visible (its hide flag cleared), the bars are hidden
		// again and the event is logged.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Note that system bars will only be "visible" if none of the
				// LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
				if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
					LogCat.LogDebug("The navigation bar is visible");
				}
			}
		});
		// On Android versions above R this replaces the whole soft input mode, so the earlier
		// SOFT_INPUT_STATE_HIDDEN setting no longer applies there and the window pans instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}
	
	/**
	 * The headline gets the HeadLineID from InitScreenID so that CreateScrollArea can place itself
	 * below it; the underline comes from the paint flag added to the existing flags.
	 */
	private void CreateHeadLine(int Width, int Height) {
		TextView HeadLine = new TextView(this);
		RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams (Width, Height);
		TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		TextViewLayout.setMargins(10, 10, 0, 0); // left, top, right, bottom
		HeadLine.setBackgroundColor(0xFFD3D3D3);										
		HeadLine.setTextColor(0xFF0000FF);
		HeadLine.setTextSize(ScreenPos.HeadTextSize);
		HeadLine.setGravity(Gravity.CENTER);
		HeadLine.setId(InitScreenID.GetScreenID(InitScreenID.HeadLineID));
		HeadLine.setText(getString(R.string.init_head));
		HeadLine.setPaintFlags(HeadLine.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		MainLayout.addView(HeadLine,TextViewLayout);
	}
	
	private void CreateScrollArea(int Width, int Height) {
		// An anonymous ScrollView whose getFocusables returns an empty list for every direction,
		// so callers that ask this view for its focusable views get nothing.
		ScrollArea = new ScrollView(this) {
			
			@Override
			 public ArrayList<View> getFocusables (int direction) {
				 return new ArrayList<View>();
			 }
		};
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, Height);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,InitScreenID.GetScreenID(InitScreenID.HeadLineID)); 
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		ScrollArea.setId(InitScreenID.GetScreenID(InitScreenID.ScrollAreaID));
		// Keeps the scrollbar visible instead of letting it fade, so users can see that more rows
		// lie below.
		ScrollArea.setScrollbarFadingEnabled(false);
		MainLayout.addView(ScrollArea,ScrollAreaLayout);
		
		// Vertical container for all rows; AddNextLine appends every row here.
		ScrollViewLayout = new LinearLayout(this);
		ScrollViewLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollViewLayout.setGravity(Gravity.CENTER);
		ScrollArea.addView(ScrollViewLayout, new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A 0×0 view added first and given focus at once. Together with the hidden keyboard mode,
		// this keeps the machine ID field from grabbing focus and opening the keyboard at start.
		FocusLayout = new LinearLayout(this);
		FocusLayout.setFocusable(true);
		FocusLayout.setFocusableInTouchMode(true);
		ScrollViewLayout.addView(FocusLayout,0,0);
		FocusLayout.requestFocus();
	}
	
	/**
	 * Builds the row label, then the date, a 70 px blank spacer and the time. UpdateDateTime fills
	 * both at once because the timer's first tick only comes after one second.
	 */
	private void CreateDateInfoArea(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_datetime), ScreenPos.ITEMPGMSIZE, 0xFFBEBEBE);
		
		DateArea = new TextView(this);
		DateArea.setId(InitScreenID.GetScreenID(InitScreenID.DateTextID));
		DateArea.setTextSize(InfoTextSize);
		DateArea.setTextColor(0xFFBEBEBE);
		DateArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		DateArea.setText(getString(R.string.init_date));
		GuideLayout.addView(DateArea,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		
		TextView ThrdDummyView = new TextView(this);
		GuideLayout.addView(ThrdDummyView,new RelativeLayout.LayoutParams (70, Height));
		
		TimeArea = new TextView(this);
		TimeArea.setId(InitScreenID.GetScreenID(InitScreenID.TimeTextID));
		TimeArea.setTextSize(InfoTextSize);
		TimeArea.setTextColor(0xFFBEBEBE);
		TimeArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TimeArea.setText(getString(R.string.init_time));
		GuideLayout.addView(TimeArea,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));		
		UpdateDateTime();
	}
	
	/**
	 * Shows the local IP address as text at build time; it is not refreshed while the screen stays
	 * open. The IPv6 address is only logged.
	 */
	private void CreateIPInfoArea(int Width, int Height) {
		NetworkLib NetWorkLib = new NetworkLib();
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_ip), ScreenPos.ITEMPGMSIZE, 0xFFBEBEBE);
		TextView IPAdressArea = new TextView(this);
		RelativeLayout.LayoutParams IPAdressLayout = new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, 50);
		IPAdressLayout.addRule(RelativeLayout.BELOW,InitScreenID.GetScreenID(InitScreenID.DateTextID)); 
		IPAdressLayout.addRule(RelativeLayout.RIGHT_OF,InitScreenID.GetScreenID(InitScreenID.IPGuideID));
		IPAdressLayout.setMargins(10, 10, 0, 0); // left, top, right, bottom
		IPAdressArea.setId(InitScreenID.GetScreenID(InitScreenID.IPTextID));
		IPAdressArea.setTextSize(InfoTextSize);
		IPAdressArea.setTextColor(0xFFBEBEBE);
		IPAdressArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		IPAdressArea.setText(NetWorkLib.getLocalIpAddress(this));
		GuideLayout.addView(IPAdressArea,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		LogCat.LogDebug("IPV6 Adress = " + NetWorkLib.getLocalIpV6Address(this));
	}
	
	/**
	 * Shows the app version name from the package manager, combined with MainActivity.VersionNo
	 * and an edition suffix.
	 */
	private void CreateVersionArea(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.version), ScreenPos.ITEMPGMSIZE, 0xFFBEBEBE);
		
		TextView IPAdressArea = new TextView(this);
		IPAdressArea.setId(InitScreenID.GetScreenID(InitScreenID.VersionTextID));
		IPAdressArea.setTextSize(InfoTextSize);
		IPAdressArea.setTextColor(0xFFBEBEBE);
		IPAdressArea.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		// VersionName serves first as the fallback BuildNo when the package lookup throws, and is
		// then overwritten with the full text.
		String VersionName = "0.0.0";
		String BuildNo;
		PackageInfo PackageInfo;
		try {
			PackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			BuildNo = PackageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			BuildNo = VersionName;
			e.printStackTrace();
		}
		
		// The first matching flag picks the suffix: debug build, then Lite, Mini and Satellite,
		// else none. A device with both Lite and Mini flags therefore shows the Lite suffix.
		if (DevDefine.IsInDebugMode)
			VersionName = MainActivity.VersionNo.trim() + " " + getString(R.string.build) + " " + BuildNo + " Debug Version"; //Debug version
		else if (IsKlaRCashLiteApp)
			VersionName = MainActivity.VersionNo.trim() + " " + getString(R.string.build) + " " + BuildNo + " Lite Version ";
		else if (IsKlaRCashMiniApp)
			VersionName = MainActivity.VersionNo.trim() + " " + getString(R.string.build) + " " + BuildNo + " Mini Version ";
		else if (IsSmallMobileApp)
			VersionName = MainActivity.VersionNo.trim() + " " + getString(R.string.build) + " " + BuildNo + " Satellit "; 
		else
			VersionName = MainActivity.VersionNo.trim() + " " + getString(R.string.build) + " " + BuildNo; 
		// Appended after any suffix, so a full-licence Lite build shows the Lite suffix followed
		// directly by this word.
		if (HasFullLicence)
			VersionName += "Volllizenz";
		IPAdressArea.setText(VersionName);	

		GuideLayout.addView(IPAdressArea,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
	}
	
	/**
	 * The checkbox shows InitSetting.IsDisplayVertical. A click writes the new setting at once,
	 * without waiting for OK, and sets FuncKeySet.IsChanged.
	 */
	private void CreateScreenSelect(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_screen), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		CheckBox PostRctPrintType = new CheckBox(this);
		final InitSetting DispSet = new InitSetting(this);
		PostRctPrintType.setChecked(DispSet.IsDisplayVertical());
		PostRctPrintType.setTextColor(android.graphics.Color.BLACK);
		GuideLayout.addView(PostRctPrintType,new RelativeLayout.LayoutParams (ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
		final CheckBox FinalPostRctPrintType = PostRctPrintType;
		PostRctPrintType.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
		    	DispSet.SetDisplaySetting(FinalPostRctPrintType.isChecked());
		    	FuncKeySet.IsChanged = true;
		    }
		});
	}
	
	private void CreateLanguageSelect(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_lang), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		LanguageSelect = new Spinner(this);
		LanguageSelect.setId(InitScreenID.GetScreenID(InitScreenID.LanguageSpinner));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() )
			GuideLayout.addView(LanguageSelect,new RelativeLayout.LayoutParams (300, Height));
		else
			GuideLayout.addView(LanguageSelect,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		// The list order defines the positions 0 to 4, and the switch in SaveValue2DataBase maps
		// them back to the same sel_ strings. Reordering one side breaks the other.
		List<String> Language =  new ArrayList<String>();
		Language.add(getString(R.string.init_german));
		Language.add(getString(R.string.init_english));
		Language.add(getString(R.string.init_french));
		Language.add(getString(R.string.init_spain));
		Language.add(getString(R.string.init_italiano));
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Language);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		LanguageSelect.setAdapter(dataAdapter);
		
		// Selects the entry whose sel_ string equals the stored language, ignoring case and
		// surrounding spaces. If none matches, the spinner stays on position 0 and a save then
		// stores the German code.
		if (SysPGMData.Language.trim().equalsIgnoreCase(getString(R.string.sel_german)))
			LanguageSelect.setSelection(0);
		if (SysPGMData.Language.trim().equalsIgnoreCase(getString(R.string.sel_english)))
			LanguageSelect.setSelection(1);
		if (SysPGMData.Language.trim().equalsIgnoreCase(getString(R.string.sel_french)))
			LanguageSelect.setSelection(2);
		if (SysPGMData.Language.trim().equalsIgnoreCase(getString(R.string.sel_spain)))
			LanguageSelect.setSelection(3);
		if (SysPGMData.Language.trim().equalsIgnoreCase(getString(R.string.sel_italiano)))
			LanguageSelect.setSelection(4);
		
	    // On landscape full HD displays each newly selected item's view is resized to 25 so the
	    // closed spinner text matches the larger controls.
	    if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
		    LanguageSelect.setOnItemSelectedListener(new OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		        	((TextView) view).setTextSize(25);
		        }

		        @Override
		        public void onNothingSelected(AdapterView<?> parent) {
		        }
		    });
	    }
	}

	private void CreateLayout(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_basecolor), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		LayoutSelect = new Spinner(this);
		LayoutSelect.setId(InitScreenID.GetScreenID(InitScreenID.LayoutSpinner));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() )
			GuideLayout.addView(LayoutSelect,new RelativeLayout.LayoutParams (300, Height));
		else
			GuideLayout.addView(LayoutSelect,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		// Positions 0 to 6 of this list pair with the seven ARGB values in the switches here and
		// in SaveValue2DataBase; both must keep the same order.
		List<String> Layout =  new ArrayList<String>();
		Layout.add(getString(R.string.init_blue));
		Layout.add(getString(R.string.init_yellow));
		Layout.add(getString(R.string.init_purple));
		Layout.add(getString(R.string.init_green));
		Layout.add(getString(R.string.init_red));
		Layout.add(getString(R.string.init_black));
		Layout.add(getString(R.string.init_white));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		LayoutSelect.setAdapter(dataAdapter);
		
		// Maps the stored color back to its list position. A stored value outside the seven cases
		// leaves position 0, so a save then stores the first color and counts it as a color
		// change.
		switch (SysPGMData.BaseColor) {
			case 0xFF6495ED :
				LayoutSelect.setSelection(0);
				break;
			case 0xFFFFA500 :
				LayoutSelect.setSelection(1);
				break;
			case 0xFFDA70D6 :
				LayoutSelect.setSelection(2);
				break;
			case 0xFF32CD32 :
				LayoutSelect.setSelection(3);
				break;
			case 0xFFFF0000 :
				LayoutSelect.setSelection(4);
				break;
			case 0xFF8A8A8A :
				LayoutSelect.setSelection(5);
				break;	
			case 0xFFFFFFFF :
				LayoutSelect.setSelection(6);
				break;
		}
		 if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
			 LayoutSelect.setOnItemSelectedListener(new OnItemSelectedListener() {
				 @Override
				 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					 ((TextView) view).setTextSize(25);
				 }
	
				 @Override
				 public void onNothingSelected(AdapterView<?> parent) {
				 }
			 });
		 }
	}
	
	private void CreateMachineIDEntry(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_mcid), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		MachineID = new EditText(this);
		MachineID.setId(InitScreenID.GetScreenID(InitScreenID.MachineIDEntry));
		MachineID.setMaxLines(1);
		MachineID.setMaxWidth(200);
		MachineID.setWidth(200);
		MachineID.setMaxEms(16);
		MachineID.setTypeface(Typeface.MONOSPACE);
		// Preset from the stored EcrName. The 16-character limit is only installed on first focus,
		// so a longer stored name shows in full until the field is focused.
		MachineID.setText(SysPGMData.EcrName.toString());
		MachineID.setInputType(InputType.TYPE_CLASS_TEXT);
		MachineID.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		
		// On landscape full HD the field is widened from 200 to 300 px and its text enlarged to
		// 25.
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ){
			MachineID.setMaxWidth(300);
			MachineID.setWidth(300);
			MachineID.setTextSize (25);
			MachineID.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			GuideLayout.addView(MachineID,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		}
		else {
			GuideLayout.addView(MachineID,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		}
		MachineID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus installs the length filter and selects all text, so typing
				// replaces the old name; losing focus hides the keyboard.
				if (hasFocus) {
					int maxLength = 16;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					MachineID.setFilters(FilterArray);
					MachineID.selectAll();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(MachineID.getWindowToken(), 0);
				}
			}
		});
	}
	
	private void CreateMachineNoEntry(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_mcno), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		MachineNo = new EditText(this);
		MachineNo.setId(InitScreenID.GetScreenID(InitScreenID.MachineNoEntry));
		MachineNo.setMaxLines(1);
		MachineNo.setMaxWidth(80);
		MachineNo.setWidth(80);
		MachineNo.setMaxEms(4);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() )  {
			MachineNo.setGravity(Gravity.CENTER);
			MachineNo.setTextSize(25);
		}
		MachineNo.setTypeface(Typeface.MONOSPACE);
		// Shows the stored number as a plain integer. Input is numeric and limited to 4 characters
		// from first focus, and SaveValue2DataBase parses the text with fromFormatedString.
		MachineNo.setText(String.valueOf(SysPGMData.EcrNumber.GetInt()));
		MachineNo.setInputType(InputType.TYPE_CLASS_NUMBER);
		MachineNo.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		GuideLayout.addView(MachineNo,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		MachineNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same focus handling as the machine ID field, with a limit of 4 characters.
				if (hasFocus) {
					int maxLength = 4;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					MachineNo.setFilters(FilterArray);
					MachineNo.selectAll();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(MachineNo.getWindowToken(), 0);
				}
			}
		});
	}
			
	private void CreateCheckMasterSelect(int Width, int Height) {		
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_checktrack), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		// Later checks override earlier ones, so a calc display wins over all. For example, if
		// MAXSCREEN_WIDTH were 1920 and Width 640, each button would be (1920 - 640) / 3 = 426 px
		// wide.
		int MsgWidth = 160;
		if (IsMobile)
			MsgWidth = 550;
		if (ModelSupport.getInstance().IsHD720Display())
			MsgWidth = 280;
		if (ScreenPos.IsCalcDisplay)	
			MsgWidth = (ScreenPos.MAXSCREEN_WIDTH - Width) / 3;
		CheckSystem = new RadioGroup(this);
		CheckSystem.setOrientation(RadioGroup.HORIZONTAL);
		CheckSystem.setId(InitScreenID.GetScreenID(InitScreenID.CheckSystemID));
		
		GuideLayout.addView(CheckSystem,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		final RadioButton CheckMaster = new RadioButton (this);
		CheckMaster.setId(InitScreenID.GetScreenID(InitScreenID.CheckMasterID));
		CheckMaster.setTextColor(android.graphics.Color.BLACK);
		CheckMaster.setText(getString(R.string.init_master));
		CheckMaster.setChecked(false);
		
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) 
			CheckMaster.setTextSize(25);
		
		// The stored value is the label text written at save time, so changing the label strings
		// breaks the round trip. If nothing matches, no button is checked. Save reads the checked
		// button and keeps the stored value when none is checked.
		if(SysPGMData.CheckTracking.trim().equalsIgnoreCase(getString(R.string.init_master)))
			CheckMaster.setChecked(true);
		// Buttons are inserted at fixed positions 0, 1 and 2 in the order master, satellite, self
		// master; at most one can start checked because the three labels are compared against one
		// stored string.
		CheckSystem.addView (CheckMaster, 0, new RelativeLayout.LayoutParams (MsgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));	
		
		final RadioButton ClerkName = new RadioButton(this);
		ClerkName.setId (InitScreenID.GetScreenID(InitScreenID.CheckSatelliteID));
		ClerkName.setText(getString(R.string.init_satelite)); 
		ClerkName.setTextColor(android.graphics.Color.BLACK);
		ClerkName.setChecked(false);
		
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) 
			ClerkName.setTextSize(25);
		
		if (SysPGMData.CheckTracking.trim().equalsIgnoreCase(getString(R.string.init_satelite)))
			ClerkName.setChecked(true);
		CheckSystem.addView (ClerkName, 1, new RelativeLayout.LayoutParams (MsgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		final RadioButton SelfMaster = new RadioButton(this);
		SelfMaster.setId (InitScreenID.GetScreenID(InitScreenID.CheckSelfMasterID));
		SelfMaster.setText(getString(R.string.init_selfmaster)); 
		SelfMaster.setTextColor(android.graphics.Color.BLACK);
		SelfMaster.setChecked(false);
		
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) 
			SelfMaster.setTextSize(25);
		
		if (SysPGMData.CheckTracking.trim().equalsIgnoreCase(getString(R.string.init_selfmaster)))
			SelfMaster.setChecked(true);
		CheckSystem.addView (SelfMaster, 2, new RelativeLayout.LayoutParams (MsgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Same layout and label round trip as the check-tracking group, but the selection is stored in
	 * ClerkInterrupt.
	 */
	private void CreateClerkInterruptSelect(int Width, int Height) {	
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_clerkinterrup), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		int MsgWidth = 160;
		if (IsMobile)
			MsgWidth = 550;
		if (ModelSupport.getInstance().IsHD720Display())
			MsgWidth = 280;
		if (ScreenPos.IsCalcDisplay)	
			MsgWidth = (ScreenPos.MAXSCREEN_WIDTH - Width) / 3;
		ClerkSystem = new RadioGroup(this);
		ClerkSystem.setOrientation(RadioGroup.HORIZONTAL);
		ClerkSystem.setId(InitScreenID.GetScreenID(InitScreenID.ClerkSystemID));
		
		GuideLayout.addView(ClerkSystem,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		final RadioButton CheckMaster = new RadioButton (this);
		CheckMaster.setId (InitScreenID.GetScreenID(InitScreenID.ClerkMasterID));
		CheckMaster.setText(getString(R.string.init_master)); 
		CheckMaster.setTextColor(android.graphics.Color.BLACK);
		CheckMaster.setChecked(false);
		
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) 
			CheckMaster.setTextSize(25);
		
		// A stored value matching none of the three labels leaves every button unchecked, and
		// saving then keeps the stored ClerkInterrupt unchanged.
		if(SysPGMData.ClerkInterrupt.trim().equalsIgnoreCase(getString(R.string.init_master)))
			CheckMaster.setChecked(true);
		ClerkSystem.addView (CheckMaster, 0, new RelativeLayout.LayoutParams (MsgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));	
		
		final RadioButton ClerkName = new RadioButton(this);
		ClerkName.setId (InitScreenID.GetScreenID(InitScreenID.ClerkSatelliteID));
		ClerkName.setText(getString(R.string.init_satelite)); 
		ClerkName.setTextColor(android.graphics.Color.BLACK);
		ClerkName.setChecked(false);
		
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) 
			ClerkName.setTextSize(25);
		
		if(SysPGMData.ClerkInterrupt.trim().equalsIgnoreCase(getString(R.string.init_satelite)))
			ClerkName.setChecked(true);
		ClerkSystem.addView (ClerkName, 1, new RelativeLayout.LayoutParams (MsgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		final RadioButton SelfMaster = new RadioButton(this);
		SelfMaster.setId (InitScreenID.GetScreenID(InitScreenID.ClerkSelfMasterID));
		SelfMaster.setText(getString(R.string.init_selfmaster)); 
		SelfMaster.setTextColor(android.graphics.Color.BLACK);
		SelfMaster.setChecked(false);
		
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) 
			SelfMaster.setTextSize(25);
		
		if(SysPGMData.ClerkInterrupt.trim().equalsIgnoreCase(getString(R.string.init_selfmaster)))
			SelfMaster.setChecked(true);
		ClerkSystem.addView (SelfMaster, 2, new RelativeLayout.LayoutParams (MsgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * The spinner holds a single entry, the trimmed Build.MODEL, and is never added to a layout.
	 * Only a grey text copy of it is shown, while save writes its item to SysPGMData.Hardware.
	 */
	private void CreateHardwareSelect(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_hardware), ScreenPos.ITEMPGMSIZE, 0xFFBEBEBE);
		HardwareSelect = new Spinner(this);
		HardwareSelect.setId(InitScreenID.GetScreenID(InitScreenID.HardwareSpinner));
		
		List<String> Hardware =  new ArrayList<String>();
		Hardware.add(Build.MODEL.trim());

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Hardware);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		HardwareSelect.setAdapter(dataAdapter);
		String NextString = Build.MODEL.trim();
		HardwareSelect.setSelection(0);
		// With one entry equal to Build.MODEL, this case-insensitive search always selects
		// position 0.
		for (int i=0; i < Hardware.size(); i++) {
			if (Hardware.get(i).compareToIgnoreCase(NextString) == 0) { //Ignore Upper and Lower Case
				HardwareSelect.setSelection(i);
				break;
			}
		}
		HardwareSelect.getSelectedItem().toString();
		
		TextView IPAdressArea = new TextView(this);
		IPAdressArea.setTextSize(InfoTextSize);
		IPAdressArea.setTextColor(0xFFBEBEBE);
		IPAdressArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		IPAdressArea.setText(HardwareSelect.getSelectedItem().toString());
		GuideLayout.addView(IPAdressArea,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
	}
	
	private void CreateLicenceStatus(int Width, int Height) {
		// Starts as the temporary name with both period dates null; the checks below may replace
		// the name and fill the dates.
		String LicenceName = "Temporär ";
		String[] Date = new String[2];
		Date[0] = Date[1] = null;
		
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_licence), ScreenPos.ITEMPGMSIZE, 0xFFBEBEBE);
		TextView LicenceArea = new TextView(this);
		LicenceArea.setTextSize(InfoTextSize);
		LicenceArea.setTextColor(0xFFBEBEBE);
		LicenceArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);	
		// The demo licence only sets the name. The else-if chain below can still override it, or
		// append to it when no other licence matches.
		if (LicenseTool.hasLicense(LicenseApps.TraderDemoLicense, getApplicationContext()))
			LicenceName = "App Master ";
		// Only the first matching licence in this chain sets the name and fetches its period. Lite
		// combined with Gastropack20 also sets HasFullLicence here.
		if (LicenseTool.hasLicense(LicenseApps.KlarCashSatellite, getApplicationContext())) {
			Date = LicenseTool.GetAppLicensePeriod(LicenseApps.KlarCashSatellite, getApplicationContext());
			LicenceName = "KlaRCash Sat ";
		}
		else if (LicenseTool.hasLicense(LicenseApps.KlarCashLite, getApplicationContext())) {
			Date = LicenseTool.GetAppLicensePeriod(LicenseApps.KlarCashLite, getApplicationContext());
			LicenceName = "KlaRCash Lite ";
			if (LicenseTool.hasLicense(LicenseApps.Gastropack20, getApplicationContext())) {
				LicenceName = "KlaRCash Lite Vollizenz";
				HasFullLicence = true;
			}
		}
		else if (LicenseTool.hasNewLicense(LicenseApps.KlarCashMini, getApplicationContext())) {
			Date = LicenseTool.GetAppLicensePeriod(null, null);
			LicenceName = "KlaRCash Mini ";
		}
		else if (LicenseTool.hasLicense(LicenseApps.KlarCash, getApplicationContext())) {
			Date = LicenseTool.GetAppLicensePeriod(LicenseApps.KlarCash, getApplicationContext());
			LicenceName = "KlaRCash ";	
		}
		else if (LicenseTool.hasTemporaryLicense(LicenseApps.KlarCash, getApplicationContext())) {
			Date[0] = Date[1] = LicenseTool.GetDate(getApplicationContext());
			LicenceName = "Temporär ";
			if (LicenseTool.hasAppMasterLicense())
				LicenceName = "App Master ";	
			LicenceName = LicenceName + LicenseManager.ecrLicense.ExpireDate;
		}
		
		// The CH marker is appended after whatever name the chain chose.
		if (LicenseTool.hasLicense(LicenseApps.KlarCashCH, getApplicationContext()))
			LicenceName = LicenceName + "CH ";	
		
		// A missing end date or a temporary licence skips the period text; only the free debug
		// build then replaces the whole name with Debugmodus.
		if (Date[1] == null || LicenseTool.hasTemporaryLicense(LicenseApps.KlarCash, getApplicationContext())){
			if (DevDefine.IsFreeDebugApp()) {
				LicenceName = "Debugmodus";
			}
		}
		else {
			// Equal start and end dates mean an unlimited licence.
			if (Date[0].equals(Date[1])) {
				LicenceName = LicenceName + "unbegrenzt";
			}
			else {
				Date[1].replaceAll("-", "");				
				// The end date is converted by ClockLib.ConvDate, parsed as ddMMyyyy and
				// reformatted as dd-MM-yyyy. If parsing fails, Date[1] keeps its original text and
				// that is appended.
				try {
					SimpleDateFormat f = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
					Date d = f.parse(ClockLib.ConvDate(Date[1]));
					SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
				    Date[1] = sdf1.format(d.getTime());
				}
				catch (ParseException ex) {
		            ex.printStackTrace();
		        }	
				new LicenceControl().GetAvaiableDays();
				LicenceName = LicenceName + Date[1];
			}

		}
		LicenceArea.setText(LicenceName);
		GuideLayout.addView(LicenceArea,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
	}
	
	private void CreateTSE_Status(int Width, int Height) {
		// A connected fiscal box takes priority and shows whether it is the Austrian or the German
		// type. Otherwise TSE status is shown only outside a startup launch and when
		// DevDefine.UseTSESpec holds.
		if (GeneralSysPGM.getInstance().IsLoxBoxConnected()) {
			LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FISCALBOX), ScreenPos.ITEMPGMSIZE, 0xFFBEBEBE);
			TextView BoxStatus = new TextView(this);
			if (GeneralSysPGM.getInstance().IsAustrianLoxBox())
				BoxStatus.setText(SysMsg.GetPGMText(SysMsg.PGM_FISCALBOX_AUSTRIA));
			else
				BoxStatus.setText(SysMsg.GetPGMText(SysMsg.PGM_FISCALBOX_GERMANY));
			BoxStatus.setId(InitScreenID.GetScreenID(InitScreenID.VersionTextID));
			BoxStatus.setTextSize(InfoTextSize);
			BoxStatus.setTextColor(0xFFBEBEBE);
			BoxStatus.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			GuideLayout.addView(BoxStatus,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		}
		else if (!DoStartUp && DevDefine.UseTSESpec()) {
			LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TSE_STATUS), ScreenPos.ITEMPGMSIZE, 0xFFBEBEBE);
			TextView IPAdressArea = new TextView(this);
			IPAdressArea.setId(InitScreenID.GetScreenID(InitScreenID.VersionTextID));
			IPAdressArea.setTextSize(InfoTextSize);
			IPAdressArea.setTextColor(0xFFBEBEBE);
			IPAdressArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			if (GeneralSysPGM.getInstance().IsTSEConnected()) {
				// Only error codes 0, 1, 2 and 4 set a text; any other code while connected leaves
				// the status empty.
				if (WormAPI.TSE_ErrorCode == 0)
					IPAdressArea.setText(SysMsg.GetPGMText(SysMsg.PGM_TSE_STATUS_ACTIVATED));
				if (WormAPI.TSE_ErrorCode == 1)
					IPAdressArea.setText(SysMsg.GetPGMText(SysMsg.PGM_TSE_STATUS_UNUSABLE));
				if (WormAPI.TSE_ErrorCode == 2)
					IPAdressArea.setText(SysMsg.GetPGMText(SysMsg.PGM_TSE_STATUS_CERTIFIKATION));
				if (WormAPI.TSE_ErrorCode == 4)
					IPAdressArea.setText(SysMsg.GetPGMText(SysMsg.PGM_TSE_STATUS_NEAREND));
			}
			else {
				IPAdressArea.setText("nicht Aktiviert");
			}
			
			GuideLayout.addView(IPAdressArea,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		}
	}
	
	private void CreateCom1Select(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_comport1), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		Com1Select = new Spinner(this);
		Com1Select.setId(InitScreenID.GetScreenID(InitScreenID.Com1SelectID));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() )
			GuideLayout.addView(Com1Select,new RelativeLayout.LayoutParams (300, Height));
		else
			GuideLayout.addView(Com1Select,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));

		// The offered devices depend on hardware and licences. Printer is added only for
		// IsCasioHardware, wmf and card need their licence or the debug flags, and the customer
		// display entry only for IsFECPosHardware.
		List<String> Devices =  new ArrayList<String>();
		Devices.add(getString(R.string.init_nodevice));
		if (ModelSupport.getInstance().IsCasioHardware())
			Devices.add(getString(R.string.init_printer));
		Devices.add(getString(R.string.init_eft));
		Devices.add(getString(R.string.init_scale));
		if (LicenseTool.hasLicense(LicenseApps.Gastropack1, getApplicationContext()) || HasWMFLicence)
			Devices.add(getString(R.string.init_wmf));
		if(LicenseTool.hasLicense(LicenseApps.Gastropack12, getApplicationContext()) || HasCustomerLicence)
			Devices.add(getString(R.string.init_card));
		if(ModelSupport.getInstance().IsFECPosHardware())
			Devices.add(getString(R.string.init_custdiplay));
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Devices);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Com1Select.setAdapter(dataAdapter);
		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		
		// Selects the entry equal to the stored ComPort_1, ignoring case. If it is no longer
		// offered, position 0 stays selected, and saving then writes that entry's text as the new
		// port.
		for (int i=0; i < Devices.size(); i++) {
			if(SysPGMData.ComPort_1.equalsIgnoreCase(Devices.get(i))) {
				Com1Select.setSelection(i);
				break;
			}
		}

		 if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
			 Com1Select.setOnItemSelectedListener(new OnItemSelectedListener() {
				 @Override
				 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					 ((TextView) view).setTextSize(25);
				 }
	
				 @Override
				 public void onNothingSelected(AdapterView<?> parent) {
				 }
			 });
		 }
	}
	
	private void CreateCom2Select(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_comport2), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		Com2Select = new Spinner(this);
		Com2Select.setId(InitScreenID.GetScreenID(InitScreenID.Com2SelectID));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() )
			GuideLayout.addView(Com2Select,new RelativeLayout.LayoutParams (300, Height));
		else
			GuideLayout.addView(Com2Select,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));

		// Same matching as com 1. This list adds a scanner entry for IsVRHardware and a customer
		// display entry for IsVR7000Hardware or IsFECPosHardware, placed before the card entry.
		List<String> Devices =  new ArrayList<String>();
		Devices.add(getString(R.string.init_nodevice));
		if (ModelSupport.getInstance().IsCasioHardware())
			Devices.add(getString(R.string.init_printer));
		if (ModelSupport.getInstance().IsVRHardware())
			Devices.add(getString(R.string.init_scanner));
		Devices.add(getString(R.string.init_eft));
		Devices.add(getString(R.string.init_scale));
		if (LicenseTool.hasLicense(LicenseApps.Gastropack1, getApplicationContext()) || HasWMFLicence)
			Devices.add(getString(R.string.init_wmf));
		if (ModelSupport.getInstance().IsVR7000Hardware() || ModelSupport.getInstance().IsFECPosHardware())
			Devices.add(getString(R.string.init_custdiplay));
		if (LicenseTool.hasLicense(LicenseApps.Gastropack12, getApplicationContext()) || HasCustomerLicence)
			Devices.add(getString(R.string.init_card));
				
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Devices);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Com2Select.setAdapter(dataAdapter);
		for (int i=0; i < Devices.size(); i++) {
			if(SysPGMData.ComPort_2.equalsIgnoreCase(Devices.get(i))) {
				Com2Select.setSelection(i);
				break;
			}
		}
	
		 if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
			 Com2Select.setOnItemSelectedListener(new OnItemSelectedListener() {
				 @Override
				 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					 ((TextView) view).setTextSize(25);
				 }
	
				 @Override
				 public void onNothingSelected(AdapterView<?> parent) {
				 }
			 });
		 }
	}
	
	private void CreateCom3Select(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_comport3), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		Com3Select = new Spinner(this);
		RelativeLayout.LayoutParams SpinnerLayout = new RelativeLayout.LayoutParams (Width, ViewGroup.LayoutParams.WRAP_CONTENT );
		SpinnerLayout.addRule(RelativeLayout.BELOW,InitScreenID.GetScreenID(InitScreenID.Com2SelectID)); 
		SpinnerLayout.addRule(RelativeLayout.RIGHT_OF,InitScreenID.GetScreenID(InitScreenID.Com3GuideID));
		SpinnerLayout.setMargins(10, 10, 50, 0); // left, top, right, bottom
		Com3Select.setId(InitScreenID.GetScreenID(InitScreenID.Com3SelectID));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() )
			GuideLayout.addView(Com3Select,new RelativeLayout.LayoutParams (300, Height));
		else
			GuideLayout.addView(Com3Select,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		
		// Same as the com 2 list except that only IsVR7000Hardware adds the customer display
		// entry.
		List<String> Devices =  new ArrayList<String>();
		Devices.add(getString(R.string.init_nodevice));
		if (ModelSupport.getInstance().IsCasioHardware())
			Devices.add(getString(R.string.init_printer));
		if (ModelSupport.getInstance().IsVRHardware())
			Devices.add(getString(R.string.init_scanner));
		Devices.add(getString(R.string.init_eft));
		Devices.add(getString(R.string.init_scale));
		if (LicenseTool.hasLicense(LicenseApps.Gastropack1, getApplicationContext()) || HasWMFLicence)
			Devices.add(getString(R.string.init_wmf));
		if (ModelSupport.getInstance().IsVR7000Hardware())
			Devices.add(getString(R.string.init_custdiplay));
		if (LicenseTool.hasLicense(LicenseApps.Gastropack12, getApplicationContext()) || HasCustomerLicence)
			Devices.add(getString(R.string.init_card));
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Devices);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Com3Select.setAdapter(dataAdapter);
		for (int i=0; i < Devices.size(); i++) {
			if(SysPGMData.ComPort_3.equalsIgnoreCase(Devices.get(i))) {
				Com3Select.setSelection(i);
				break;
			}
		}
		
		 if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
			 Com3Select.setOnItemSelectedListener(new OnItemSelectedListener() {
				 @Override
				 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					 ((TextView) view).setTextSize(25);
				 }
	
				 @Override
				 public void onNothingSelected(AdapterView<?> parent) {
				 }
			 });
		 }
	}
		
	private void CreateCustDispSelect(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_custdiplay), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		CustDisplay = new CheckBox(this);
		// Preset from UseCustDisplay. The single-space text leaves the checkbox without a visible
		// label, and on full HD the box is scaled by 1.5 instead of enlarging text.
		CustDisplay.setChecked(SysPGMData.UseCustDisplay);
		CustDisplay.setText(" ");
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ){
			CustDisplay.setScaleX(1.5f);
			CustDisplay.setScaleY(1.5f);
		}
		
		CustDisplay.setId(InitScreenID.GetScreenID(InitScreenID.CusDispSelectID));
		GuideLayout.addView(CustDisplay,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
	}
	
	private void CreateDrawerSelection1(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_drawer1), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		DrawerSelect_1 = new CheckBox(this);
		// Reads flag 1 of DrawerNo via GetBitData(1, 1); save writes it back with ChangeBitData at
		// the same position.
		DrawerSelect_1.setChecked(SysPGMData.DrawerNo.GetBitData(1, 1));
		DrawerSelect_1.setText(" ");
		DrawerSelect_1.setId(InitScreenID.GetScreenID(InitScreenID.DrawerSelectID1));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ){
			DrawerSelect_1.setScaleX(1.5f);
			DrawerSelect_1.setScaleY(1.5f);
		}
		
		GuideLayout.addView(DrawerSelect_1,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
	}
	
	private void CreateDrawerSelection2(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_drawer2), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		DrawerSelect_2 = new CheckBox(this);
		// Same as drawer 1, using position 2 of DrawerNo.
		DrawerSelect_2.setChecked(SysPGMData.DrawerNo.GetBitData(2, 1));
		DrawerSelect_2.setText(" ");
		DrawerSelect_2.setId(InitScreenID.GetScreenID(InitScreenID.DrawerSelectID2));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ){
			DrawerSelect_2.setScaleX(1.5f);
			DrawerSelect_2.setScaleY(1.5f);
		}
		
		GuideLayout.addView(DrawerSelect_2,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
	}
	
	private void CreateOKEntry(int Width, int Height) {
		LinearLayout GuideLayout = AddNextLine(getString(R.string.init_okbutton), ScreenPos.ITEMPGMSIZE, android.graphics.Color.BLACK);
		Button OKButton = new Button(this);
		OKButton.setText (getString(R.string.init_ok));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
			OKButton.setTextSize (25);
			OKButton.setGravity(Gravity.CENTER);
			GuideLayout.addView(OKButton,new RelativeLayout.LayoutParams (150, Height));
		}
		else {
			GuideLayout.addView(OKButton,new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, Height));
		}
		OKButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
		    	// All settings are applied only here; apart from the screen orientation checkbox,
		    	// leaving the screen any other way keeps the stored values.
		    	SaveValue2DataBase();
		    }
		});
	}
	
	/**
	 * Reloads the stored record, merges language, color, name, number, tracking modes and hardware
	 * controls into it, then journals and writes it. It then opens the next screen, saves hardware
	 * defaults, updates or inserts connection record 1, broadcasts it, resumes the scanner and
	 * finishes the activity.
	 */
	private void SaveValue2DataBase() {
		
		// This shadows the field. Edits are merged onto the record as currently stored, not onto
		// the copy loaded when the screen opened.
		SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
		SysPGMData = ECRSysPGM.GetSysPGMData();
		// ArrayAdapter item IDs equal positions, so these are list indices. For example, the
		// fourth color entry gives 3 and becomes 0xFF32CD32 below.
		int BaseColor = (int)LayoutSelect.getSelectedItemId();
		int LanguageID = (int)LanguageSelect.getSelectedItemId();
		String LanguageSel = new String();
		HWDefaultSetting HWDefault = new HWDefaultSetting(MyContext);
		int NewBaseColor = 0;
		boolean BaseColorChange = false;
		switch (LanguageID) {
			case 0 : LanguageSel = getString(R.string.sel_german); break; //German
			case 1 : LanguageSel = getString(R.string.sel_english); break; //English
			case 2 : LanguageSel = getString(R.string.sel_french); break; //French
			case 3 : LanguageSel = getString(R.string.sel_spain); break; //Spain
			case 4 : LanguageSel = getString(R.string.sel_italiano); break; //Italiano
		}
		
		// A different language sets DoStartUp, which later routes the save through
		// CashnessActivity with the Language extra set to true.
		if (!SysPGMData.Language.trim().equalsIgnoreCase(LanguageSel)) {
			SysPGMData.Language = LanguageSel;
			DoStartUp = true;
		}
		switch (BaseColor) {
			case 0 : NewBaseColor = 0xFF6495ED;
				break;
			case 1 :  NewBaseColor =  0xFFFFA500;
				break;
			case 2 : NewBaseColor =  0xFFDA70D6;
				break;
			case 3 : NewBaseColor =  0xFF32CD32;
				break;
			case 4 : NewBaseColor =  0xFFFF0000;
				break;
			case 5 : NewBaseColor =  0xFF8A8A8A;
				break;
			case 6 : NewBaseColor =  0xFFFFFFFF;
				break;
		}
		// Only a real change sets BaseColorChange. Choosing the color already stored causes no
		// restart.
		if (SysPGMData.BaseColor != NewBaseColor) {
			SysPGMData.BaseColor = NewBaseColor;
			BaseColorChange = true;
		}
		
		SysPGMData.EcrName = MachineID.getText().toString();
		SysPGMData.EcrNumber.fromFormatedString(MachineNo.getText().toString().toCharArray());
		
		// A satellite build ignores the radio groups, which it never created, and forces both
		// modes to the satellite label.
		if (IsSmallMobileApp) { //Satellite
			SysPGMData.CheckTracking = getString(R.string.init_satelite).trim();
			SysPGMData.ClerkInterrupt = getString(R.string.init_satelite).trim();
			SysPGMData.Hardware = HardwareSelect.getSelectedItem().toString();
		}
		else if (!HasFullLicence && (IsKlaRCashLiteApp || IsKlaRCashMiniApp)) {
			SysPGMData.CheckTracking = getString(R.string.init_selfmaster).trim();
			SysPGMData.ClerkInterrupt = getString(R.string.init_selfmaster).trim();
			SysPGMData.Hardware = HardwareSelect.getSelectedItem().toString();
		}
		else {
			// getCheckedRadioButtonId returns -1 with nothing checked, findViewById then yields
			// null, and the stored mode is kept.
			RadioButton CheckSYS = (RadioButton)findViewById(CheckSystem.getCheckedRadioButtonId());
			if (CheckSYS != null)
				SysPGMData.CheckTracking = CheckSYS.getText().toString();
			RadioButton ClerkSYS = (RadioButton)findViewById(ClerkSystem.getCheckedRadioButtonId());
			if (ClerkSYS != null)
				SysPGMData.ClerkInterrupt = ClerkSYS.getText().toString();
			SysPGMData.Hardware = HardwareSelect.getSelectedItem().toString();
		}
		
		// Only the first matching hardware type is applied. The order here decides which controls
		// are read when a device matches several types.
		if (ModelSupport.getInstance().IsVR100ModelType()) {
			// The stored port is compared case-sensitively, while the preset matched ignoring
			// case. When the text differs, the hardware default for that port is also updated.
			if (!SysPGMData.ComPort_1.equals(Com1Select.getSelectedItem().toString())){
				SysPGMData.ComPort_1 = Com1Select.getSelectedItem().toString();
				HWDefault.SetDefaultComPort1(SysPGMData.ComPort_1.trim());
			}
			if (!SysPGMData.ComPort_2.equals(Com2Select.getSelectedItem().toString())){
				SysPGMData.ComPort_2 = Com2Select.getSelectedItem().toString();
				HWDefault.SetDefaultComPort2(SysPGMData.ComPort_2.trim());
			}
			if (!SysPGMData.ComPort_3.equals(Com3Select.getSelectedItem().toString())){
				SysPGMData.ComPort_3 = Com3Select.getSelectedItem().toString();
				HWDefault.SetDefaultComPort3(SysPGMData.ComPort_3.trim());
			}
			SysPGMData.UseCustDisplay = CustDisplay.isChecked();
			SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_1.isChecked(), 1, 1);
			SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_2.isChecked(), 2, 1);
		}
		else if (ModelSupport.getInstance().IsVR7000Hardware()) {
			if (!SysPGMData.ComPort_1.equals(Com1Select.getSelectedItem().toString())){
				SysPGMData.ComPort_1 = Com1Select.getSelectedItem().toString();
				HWDefault.SetDefaultComPort1(SysPGMData.ComPort_1.trim());
			}
			if (!SysPGMData.ComPort_2.equals(Com2Select.getSelectedItem().toString())){
				SysPGMData.ComPort_2 = Com2Select.getSelectedItem().toString();
				HWDefault.SetDefaultComPort2(SysPGMData.ComPort_2.trim());
			}
			if (!SysPGMData.ComPort_3.equals(Com3Select.getSelectedItem().toString())){
				SysPGMData.ComPort_3 = Com3Select.getSelectedItem().toString();
				HWDefault.SetDefaultComPort3(SysPGMData.ComPort_3.trim());
			}
			// This type has no customer display checkbox; the display counts as used when com 2 or
			// com 3 has the customer display entry selected.
			SysPGMData.UseCustDisplay = false;
			if (Com2Select.getSelectedItem().toString().trim().equalsIgnoreCase(MyContext.getString(R.string.init_custdiplay))) {
				SysPGMData.UseCustDisplay = true;
			}
			if (Com3Select.getSelectedItem().toString().trim().equalsIgnoreCase(MyContext.getString(R.string.init_custdiplay))) {
				SysPGMData.UseCustDisplay = true;
			}
			SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_1.isChecked(), 1, 1);
			SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_2.isChecked(), 2, 1);
		}
		else if (ModelSupport.getInstance().isSAM4S_Hardware()) {
			SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_1.isChecked(), 1, 1);
			SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_2.isChecked(), 2, 1);
			// Com port 1 is read here only when isZinkPos_Hardware also holds, the same condition
			// under which its row was built.
			if (ModelSupport.getInstance(this).isZinkPos_Hardware()) {
				if (!SysPGMData.ComPort_1.equals(Com1Select.getSelectedItem().toString())){
					SysPGMData.ComPort_1 = Com1Select.getSelectedItem().toString();
					HWDefault.SetDefaultComPort1(SysPGMData.ComPort_1.trim());
				}
			}
		}
		else if (ModelSupport.getInstance().IsPaxHardware()) {
			SysPGMData.UseCustDisplay = CustDisplay.isChecked();
			SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_1.isChecked(), 1, 1);
		}
		else if (ModelSupport.getInstance().isiMin_Hardware()) {
			SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_1.isChecked(), 1, 1);
		}
		else if (ModelSupport.getInstance().IsFECPosHardware() || ModelSupport.getInstance().IsSumniT2miniHardware()){ //Check With CheckBox
			// These checks mirror the ones used when the rows were built for these types. The
			// IsSumniT2miniHardware and IsSumniD3ProHardware cases skip the com ports and drawer 2
			// that were never created for them.
			if (!ModelSupport.getInstance().IsSumniT2miniHardware() && !ModelSupport.getInstance().IsSumniD3ProHardware()) {
				if (!SysPGMData.ComPort_1.equals(Com1Select.getSelectedItem().toString())){
					SysPGMData.ComPort_1 = Com1Select.getSelectedItem().toString();
					HWDefault.SetDefaultComPort1(SysPGMData.ComPort_1.trim());
				}
			}			
			if (!ModelSupport.getInstance().IsSumniT2miniHardware() && !ModelSupport.getInstance().IsSumniD3ProHardware()) {
				if (!SysPGMData.ComPort_2.equals(Com2Select.getSelectedItem().toString())){
					SysPGMData.ComPort_2 = Com2Select.getSelectedItem().toString();
					HWDefault.SetDefaultComPort2(SysPGMData.ComPort_2.trim());
				}
			}
			if (!ModelSupport.getInstance().IsInternalCustDisplayHardware() && !ModelSupport.getInstance().IsSumniD3ProHardware())
				SysPGMData.UseCustDisplay = CustDisplay.isChecked();
			SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_1.isChecked(), 1, 1);
			if (!ModelSupport.getInstance().IsSumniT2miniHardware() && !ModelSupport.getInstance().IsSumniD3ProHardware())
				SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_2.isChecked(), 2, 1);
		}
		else if (ModelSupport.getInstance().IsSumniD2miniHardware() || ModelSupport.getInstance().HasExternalDriverHardware()){ //Check With CheckBox
			if (!ModelSupport.getInstance().isTelpo_MobilPrinter())
				SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_1.isChecked(), 1, 1);
			if (ModelSupport.getInstance().IsMiniPos210Hardware())
				SysPGMData.DrawerNo.ChangeBitData(DrawerSelect_2.isChecked(), 2, 1);
			if (ModelSupport.getInstance().IsSumniD3miniHardware())
				SysPGMData.UseCustDisplay = CustDisplay.isChecked();
		}
		else {
			// Hardware matching none of the branches gets no-device defaults on all three ports,
			// no customer display and both drawer flags cleared.
			HWDefault.SetDefaultComPort1(getText(R.string.init_nodevice).toString());
			HWDefault.SetDefaultComPort2(getText(R.string.init_nodevice).toString());
			HWDefault.SetDefaultComPort3(getText(R.string.init_nodevice).toString());
			SysPGMData.UseCustDisplay = false;
			SysPGMData.DrawerNo.ChangeBitData(false, 1, 1);
			SysPGMData.DrawerNo.ChangeBitData(false, 2, 1);
		}
		// The system data is always written as record number 1.
		SysPGMData.DBRecNo = 1;
		
		// The journal receives the merged record and the startup flag before the record is
		// written.
		new SystemJournal().StoreSystemChanges(SysPGMData, this, DoStartUp);
		
		// The sequence number from SysPGM is set before SetSysPGMData writes the record.
		SysPGMData.SeqNo.SetEBCD(ECRSysPGM.GetSeqNo());
		ECRSysPGM.SetSysPGMData(SysPGMData);

	    // A language or color change restarts through CashnessActivity as a new task that clears
	    // the stack. Otherwise MainActivity is opened unless this screen came from it, in which
	    // case finishing returns to the caller.
	    if (DoStartUp || BaseColorChange) {
	    	Intent intent = new Intent(this, CashnessActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Language", DoStartUp);
	    	startActivity(intent);
	    }
	    else {
	    	if (!FromMain) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
	    }
	    // Cleared only after the intent above has read it, so the next opening starts without a
	    // pending restart.
	    DoStartUp = false;
		// Stores the port defaults set above; the same call also covers branches that changed
		// none.
		HWDefault.SaveNewValues();
		
		// Connection record 1 gets the current name, both tracking modes, the local IP and MAC
		// addresses, and the machine number via SetDigitData with arguments 10 and 4.
		ConnectionTblDB.ConnectData ECRData = ConnectDB.GetConnectDataByRecNo(1);
		ECRData.ECRName = SysPGMData.EcrName;
		ECRData.CheckMaster = SysPGMData.CheckTracking;
		ECRData.ClerkMaster = SysPGMData.ClerkInterrupt ;
		ECRData.IPAdress = new NetworkLib().getLocalIpAddress(this).trim();
        ECRData.MacAdress = new NetworkLib().getLocalMacAdress(this).trim();
		ECRData.PGM.SetDigitData(10, 4, SysPGMData.EcrNumber.GetInt()); 
		// A record with DBRecNo 0 takes the insert path, which also fills ECRType from the device
		// model; any other value is updated in place.
		if (ECRData.DBRecNo == 0) {
			ECRData.ECRType = Build.MODEL.trim();
			ConnectDB.InsertData(ECRData);
		}
		else {
			ConnectDB.UpdateData(ECRData);
		}
		// The connection data is sent by UPDService except on satellite builds.
		if (!IsSmallMobileApp) {
			UPDService Sender = new UPDService();
			Sender.SendMessage(ECRData);
		}
		if (MainActivity.ScanKey != null)
			MainActivity.ScanKey.WaitScannerInput();
		// The timer must be cancelled before finishing; otherwise its task would keep posting
		// updates to the views of a finished activity.
		myTimer.cancel();
		this.finish();
	}

	private void UpdateDateTime() {
		// Called from the Timer thread and once from CreateDateInfoArea. runOnUiThread runs the
		// update at once when already on the UI thread and posts it otherwise.
		this.runOnUiThread(TimerUpdate);
	}
	
	/**
	 * Created as a field initializer, so it already exists when onCreate first calls
	 * UpdateDateTime.
	 */
	private Runnable TimerUpdate = new Runnable() {
	    public void run() {
	    	DateArea.setText(ClockLibary.GetCurrentDate());
			TimeArea.setText(ClockLibary.GetCurrentTimewWithSecond());
	    }
	};
	
	/**
	 * Appends one horizontal row to ScrollViewLayout and returns it so the caller can add its
	 * control. With a label, a 10 px spacer precedes it and the label width shrinks by 10, so
	 * controls in every row start at GuideAreaWidth.
	 */
	private LinearLayout AddNextLine(String Text, int TextSize, int TextColor) {
		LinearLayout GuideLayout = new LinearLayout(this);
		int Sub_X = 0;
		GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
		GuideLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Being focusable in touch mode, a touched row takes focus away from an edit field, which
		// runs that field's focus-lost branch and hides the keyboard.
		GuideLayout.setFocusableInTouchMode(true);
		ScrollViewLayout.addView(GuideLayout, new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	
		TextView TextGuide = new TextView(this);
		if (Text != null) {
			TextView DummyView = new TextView(this);
			GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams (10, ScreenPos.GuideLineSize));
			TextGuide.setTextSize(TextSize);
			TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			TextGuide.setText(Text);
			TextGuide.setTextColor(TextColor);
			Sub_X = 10;
		}
		// The label TextView is always added. With null text it stays empty but still takes the
		// full GuideAreaWidth, so the controls stay aligned.
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams (GuideAreaWidth - Sub_X, ScreenPos.GuideLineSize));
		return GuideLayout;
	}
}
