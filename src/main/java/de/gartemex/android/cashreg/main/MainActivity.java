/*
 * Runs the main register screen and acts as the app-wide hub for UI work. onCreate picks display
 * components by layout setting and orientation, builds the screen areas, reads licence flags into
 * static fields, and starts the reader, print, scheduler and network threads through StartThreads.
 * Background threads and other classes reach the UI thread by posting to the static Handlers bound
 * to the main looper: scanner, key and NFC input goes to KeyClick.SystemClick, and the others
 * handle scheduler codes, report printing, message boxes and payment-terminal replies. The static
 * context, layout and display fields are filled in onCreate, so every handler and static helper
 * depends on onCreate having run first. Lifecycle callbacks close and reopen device connections
 * and, on pause, close any open registration, while the static Update methods refresh item-key
 * stock displays after a short delay.
 */
package de.gartemex.android.cashreg.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.android.common.osapi.OSApi;
import com.android.common.osapi.impl.ISystemControl;
import com.bixolon.printer.BixolonPrinter;
import com.fecapi.FecApi;
import com.jakewharton.processphoenix.ProcessPhoenix;

import de.gartemex.android.cashreg.CloudSolution.CloudConnection;
import de.gartemex.android.cashreg.License.LicenseActivity;
import de.gartemex.android.cashreg.License.LicenseApps;
import de.gartemex.android.cashreg.License.LicenseFileManagment;
import de.gartemex.android.cashreg.License.LicenseManager;
import de.gartemex.android.cashreg.License.LicenseTool;
import de.gartemex.android.cashreg.NetCheckTrack.CheckTrackServer;
import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.PrintDataServer;
import de.gartemex.android.cashreg.OnlineServer.LanServerTask;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.RKSV.RKSVConverter;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.Report.ReportMode;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.bakery.orderentry.OrderEntryDisplay;
import de.gartemex.android.cashreg.customer.CustomerCard;
import de.gartemex.android.cashreg.customer.CustomerElatecCard;
import de.gartemex.android.cashreg.customer.CustomerGroupUpdate;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.info.ShopInfoDB;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.datamanagment.Backup;
import de.gartemex.android.cashreg.datamanagment.Restore;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.DallasKey;
import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.device.HDMIDisplay;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.device.MifareReader;
import de.gartemex.android.cashreg.device.Sampos.SamposDeviceService;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.device.Service.DeviceDriverService;
import de.gartemex.android.cashreg.device.Sumni.SumniDeviceService;
import de.gartemex.android.cashreg.dsfinvk.DSFinVK;
import de.gartemex.android.cashreg.init.InitSetting;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.MultiSelectionSpinner;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.library.PermissionRequester;
import de.gartemex.android.cashreg.library.SamPos.KioskMode;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.floorplan.FloorPlan;
import de.gartemex.android.cashreg.main.gui.ClerkTransDisplay;
import de.gartemex.android.cashreg.main.gui.CustEntryDisplay;
import de.gartemex.android.cashreg.main.gui.DeptDisplay;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.FuncDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.InfoDisplay;
import de.gartemex.android.cashreg.main.gui.ItemDisplay;
import de.gartemex.android.cashreg.main.gui.JournalViewDisplay;
import de.gartemex.android.cashreg.main.gui.KeyPad;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.gui.NetworkIndikator;
import de.gartemex.android.cashreg.main.gui.PullDownDisplay;
import de.gartemex.android.cashreg.main.gui.SetMenuDisplay;
import de.gartemex.android.cashreg.main.key.BatchReportKey;
import de.gartemex.android.cashreg.main.key.CheckKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.DepositKey;
import de.gartemex.android.cashreg.main.key.EFTPaymentKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.FreeOrderEntryKey;
import de.gartemex.android.cashreg.main.key.ManagerKey;
import de.gartemex.android.cashreg.main.key.NBKey;
import de.gartemex.android.cashreg.main.key.NetworkBatchKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.main.key.StockEntryKey;
import de.gartemex.android.cashreg.main.key.TipKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.network.MessageService;
import de.gartemex.android.cashreg.network.NetServer;
import de.gartemex.android.cashreg.network.NetService;
import de.gartemex.android.cashreg.network.UPDService;
import de.gartemex.android.cashreg.payment.CCV.CCVPayment;
import de.gartemex.android.cashreg.payment.EvalonPayment;
import de.gartemex.android.cashreg.payment.SixPayment;
import de.gartemex.android.cashreg.payment.TapOnMobile;
import de.gartemex.android.cashreg.pgm.PGMMode;
import de.gartemex.android.cashreg.print.BIXOLONPrinter;
import de.gartemex.android.cashreg.print.InitPrint;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.reporter.reports.ScheduleReport;
import de.gartemex.android.cashreg.scheduler.Scheduler;
import de.gartemex.android.cashreg.scheduler.SchedulerTask;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.simplex.SimpleScreen;
import de.gartemex.android.cashreg.simplex.gui.SimpleDeptDisplay;
import de.gartemex.android.cashreg.simplex.gui.SimpleFuncDisplay;
import de.gartemex.android.cashreg.simplex.gui.SimpleInfoDisplay;
import de.gartemex.android.cashreg.simplex.gui.SimpleItemDisplay;
import de.gartemex.android.cashreg.simplex.gui.SimpleKeyPad;
import de.gartemex.android.cashreg.simplex.gui.SimpleMainDisplay;
import de.gartemex.android.cashreg.tools.KeyLogger;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class MainActivity extends Activity
{
	/**
	 * Root layout of the screen, looked up from R.id.MainScreen in onCreate. It stays null until
	 * then, and getMainLayout, the message-box handlers and SetNewLicense all read it.
	 */
	private static RelativeLayout MainLayout;
	private static LayoutInflater Inflator;
	/**
	 * Default background colour, used only until onCreate replaces it through SetBaseColor with
	 * the programmed SysPGMData.BaseColor and paints MainLayout with it.
	 */
	private static int BaseColor = 0xff6495ed;
    /**
     * Holds the application context rather than the activity, so it outlives screen rotations. It
     * is null until onCreate, and the wake-lock code in the input handlers fetches PowerManager
     * through it.
     */
    private static Context context;
    private static Activity MyActivity;
    /**
     * These three are created when the class loads and reused for the whole process. StartThreads
     * starts them and StopThreads stops them.
     */
    private static DallasKey mDallasKey = new DallasKey();
    private static PrintQueue MyPrintQueue = new PrintQueue();
    private static SchedulerTask ECRScheduler = new SchedulerTask();
  	public static ScannerDriver ScanKey;
  	public static FuncDisplay FuncDisp;
  	public static FileListDisplay FileListDisp;
  	public static KeyPad KeyPad;
  	public static DeptDisplay DeptDisp;
  	public static MainDisplay MainDisp;
  	public static PullDownDisplay PullDownDisp;
	public static ItemDisplay ItemDisp;
  	public static ErrorGuide ErrorGuide;
  	public static SetMenuDisplay SetDisp;
  	public static InfoDisplay InfoDisp;
  	public static JournalViewDisplay JournalViewDisp;
  	public static OrderEntryDisplay OrderDisplay;
  	public static MediaController controller;

  	public static Scheduler InternalScheduler;
  	public static SysPGM.SystemPGMData SysPGMData;
  	static ProgressDialog progressDialog;
  	/**
  	 * VersionNo is fixed text. onCreate overwrites BuildNo with the package versionName, or
  	 * "0.0.0" when the package lookup fails. Both are logged together.
  	 */
  	public static String VersionNo = " V1.64";
	public static String BuildNo = " 0.0.0";
  	public static LinearLayout FocusLayout;
  	/**
  	 * While true, onPause leaves the customer display open, and onResume skips restarting the HDMI
  	 * service and rebinding the driver service. onResume then resets it to false, so it only
  	 * covers one pause/resume cycle.
  	 */
  	public static boolean IsFromExternal = false;
  	/**
  	 * Last key ID that ReadDallasKey passed on, so the same key read again is not handled twice.
  	 * onResume sets it to a blank on external-key hardware, so the next read counts as new.
  	 */
  	private static String OldDallasKey = "";
  	public static KeyLogger KeyLog = new KeyLogger();
  	/**
  	 * Feature licence flags start false. onCreate sets them from LicenseTool checks, and
  	 * SetNewLicense sets them again from the current licence record. Other classes read them to
  	 * enable features.
  	 */
  	public static boolean HasEFTLicence = false;
  	public static boolean HasWMFLicence = false;
  	public static boolean HasGuradoLicence = false;
  	public static boolean HasReporterLicence = false;
  	public static boolean HasNetworkLicence = false;
  	public static boolean HasFloorPlanLicence = false;
  	public static boolean HasWMFNetworkLicence = false;
  	public static boolean HasReportClientLicence = false;
  	public static boolean HasCustomerDisplayLicence = false;
  	public static boolean HasTempLicence = false;
  	public static boolean HasCustomerLicence = false;
  	public static boolean HasKcFiscalAppLicence = false;
  	public static boolean HasSimplexAppLicence = false;
  	public static boolean HasBakeryAppLicence = false;
  	public static boolean HasSwissLicence = false;
	public static boolean IsMobile = false;
	public static boolean HasRentLicence = false;
	public static boolean IsSmallMobileApp = false;
	public static boolean IsKlaRCashLiteApp = false;
	public static boolean IsKlaRCashMiniApp = false;
	public static boolean HasHotelConnectLicence = false;
	public static boolean HasPlusAppLicence = false;
	public static boolean HasCloudLicence = false;
	public static boolean HasDSFinV_KLicence = false;
	public static boolean HasEKaPSLicence = false;
	public static boolean HasFullLicence = false;
	public static boolean Has_AllECR_Cleared = false;
	/**
	 * When true, dispatchTouchEvent swallows every touch, so the whole screen ignores input until
	 * something clears it.
	 */
	public static boolean DontReact = false;
	/**
	 * When true, onPause and onResume only call super and return. onResume clears it, so one
	 * pause/resume pair is skipped.
	 */
	public static boolean WaitForAnswer = false;
	public static NfcAdapter mAdapter = null;
	/**
	 * Record numbers of the connections chosen in the DoClientSelect dialog. The handler always
	 * appends a 0 as the last entry, so the list is never empty.
	 */
	public static List<Integer> SelClients = new ArrayList<>();
	private static MultiSelectionSpinner ClientSelect;
	/**
	 * Shared by the Update methods to post their key refreshes 100 ms later instead of running
	 * them inside the caller.
	 */
	static Handler StockOnKeyHandler = new Handler();
	public static boolean HasMemoryAccess = false;
	public static boolean OnlyUpdate = false;
	public static boolean IsFromScheduler = false;
	public static boolean IsFromRestore = false;
	/**
	 * Set when StartExternalAPK shows the system bar for an external app. It stops the visibility
	 * listener in onCreate from hiding the bar again right away. The listener and onResume both
	 * clear it.
	 */
	private static boolean IsFromExtAppCall = false;
	public static boolean IsDuringRestore = false;
	/**
	 * Request code for the overlay-permission screen, also reused by
	 * checkStorageManagerPermission. onActivityResult re-checks the overlay permission when a
	 * result arrives with this code.
	 */
	public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
	/**
	 * ReleaseWakeLock acts only while this is true and then sets it back to false.
	 */
	public static boolean IsWakedUp = false;

  	public static final Handler ReadDallasKey = new Handler(Looper.getMainLooper())
  	{
		public void handleMessage(Message msg) 
		{
			// Only an ID that differs from the last one handled is passed to SystemClick with code
			// 1002, so a key held against the reader fires once. With key logging on, it is also
			// stored as an FC_DALLAS key under log type 16, and the logger is advanced.
			if(!OldDallasKey.equals(msg.obj.toString()))	{
				new KeyClick().SystemClick(1002, msg.obj.toString(),null);
				OldDallasKey = msg.obj.toString();
				if (GeneralSysPGM.getInstance().UseKeyLogger()) {
					KeyButton DallasKey = new KeyButton(MainActivity.getMainContext());
					DallasKey.SetFunctionCode(FuncCode.FC_DALLAS);
					DallasKey.SetKeyString(msg.obj.toString());
					DallasKey.setId(0);
					KeyLog.StoreKeyDtl(DallasKey, 16);
					KeyLog.PerformNextStep();
				}
			}
			// Runs for every message, repeated IDs included. It acquires a full wake lock with
			// ACQUIRE_CAUSES_WAKEUP for 5000 ms, so reading a key turns the screen on, and the
			// lock lapses by itself after the timeout.
			PowerManager pm = (PowerManager) MainActivity.context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
			wl.acquire(5000L);

		}
  	};

  	public static final Handler ReadNFCKey = new Handler(Looper.getMainLooper())
  	{
		public void handleMessage(Message msg) 
		{
			// The KeyButton exists only to call DoKeyClick. After that, msg.obj, the tag ID text
			// built in onNewIntent, goes to SystemClick with code 1004. Unlike the key reader,
			// there is no filter for repeated IDs here.
			KeyButton NFCKey = new KeyButton(MainActivity.getMainContext());
			NFCKey.DoKeyClick();
			new KeyClick().SystemClick(1004, msg.obj.toString(),null);
			LogCat.LogDebug(msg.obj.toString());
			PowerManager pm = (PowerManager) MainActivity.context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
			wl.acquire(5000L);

		}
  	};
  	
  	public static final Handler ReadScanKey = new Handler(Looper.getMainLooper())
    	{
  		public void handleMessage(Message msg)
    	  	{
  			// msg.obj must be a String array with at least two entries. Element 0 becomes the key
  			// string and element 1 the function record number, both for SystemClick code 1001 and
  			// for the key-log entry of type 17.
  			String[] EANCode = (String[])msg.obj;
  			// A null array skips the click and the logging, but the wake lock below is still
  			// acquired, so the screen wakes anyway.
  			if (EANCode != null){
  				LogCat.LogDebug("Scanner " + EANCode[0] + " " + EANCode[1]);
	  			new KeyClick().SystemClick(1001,EANCode[0],EANCode[1]);
	  			if (GeneralSysPGM.getInstance().UseKeyLogger()) {
					KeyButton LogScanKey = new KeyButton(MainActivity.getMainContext());
	  				LogScanKey.SetFunctionCode(FuncCode.FC_SCANNER);
	  				LogScanKey.SetKeyString(EANCode[0]);
	  				LogScanKey.SetFuncRecordNo(EANCode[1]);
	  				LogScanKey.setId(0);
	  				KeyLog.StoreKeyDtl(LogScanKey, 17);
	  				KeyLog.PerformNextStep();
	  			}
  			}
  			PowerManager pm = (PowerManager) MainActivity.context.getSystemService(Context.POWER_SERVICE);
  		    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP , "TAG");
		    wl.acquire(5000L);

    	  	}
    	};

	public static final Handler MainProgressBarUpdate = new Handler(Looper.getMainLooper())
	{
		public void handleMessage(Message msg)
		{
			// msg.what is a command or a size. 0 dismisses the dialog, 1 advances the bar by one
			// step, and any other value opens a new horizontal bar with that value as its maximum
			// and msg.obj as its text. Because 0 and 1 are taken, a job cannot announce a total of
			// 0 or 1 steps.
			if (msg.what == 0) {
				progressDialog.dismiss();
			}else{
				if (msg.what == 1) {
					progressDialog.incrementProgressBy(1);
				}else {
					// For example, what=250 with obj "Restore" shows 0 of 250. Then 250 messages
					// with what=1 fill the bar, and a final what=0 closes it. A non-null msg.obj
					// is required on this path.
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setProgress(0);
					progressDialog.setMax(msg.what);
					progressDialog.setMessage(msg.obj.toString());
					progressDialog.setCancelable(false);
					progressDialog.show();
					// Lowers the dim behind the dialog to 0.1 so the register screen stays visible
					// while the progress bar is shown.
					WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
					lp.dimAmount = 0.1f;
					progressDialog.getWindow().setAttributes(lp);
				}
			}

		}
	};

	public static final Handler PrintOnlineReport = new Handler(Looper.getMainLooper())
   	{
   		public void handleMessage(Message msg)
     	  	{
   			    // msg.obj is the EBCD report number. A zero number starts nothing.
   			    EBCD ReportNo = (EBCD)msg.obj;
				// SetDigitData(6,1,1) changes the report number before the report starts. Callers
				// pass the number without that digit set.
				if (ReportNo.IsZero() == false){
					ReportNo.SetDigitData(6,1,1);
					// Five flags are read from msg.arg1. The first three are taken as they are.
					// The header and footer flags are negated, so a set bit there suppresses them.
					// An arg1 of 0 therefore saves, prints and cuts with header and footer.
					EBCD ConfigByte = new EBCD(msg.arg1);
		            boolean DontSave = ConfigByte.GetBitData(1,4);
		            boolean DontPrint = ConfigByte.GetBitData(1,2);
		            boolean DontCut = ConfigByte.GetBitData(1,1);
		            boolean PrintHead = !ConfigByte.GetBitData(2,1);
		            boolean PrintFooter = !ConfigByte.GetBitData(2,2);
		            ReportMode ReportCreator = new ReportMode();
		            ReportCreator.StartReportMode(ReportNo, DontPrint, DontSave, DontCut, PrintHead, PrintFooter);
				}
     	  	}
    	};

		public static final Handler CreateExternalMSGGuide = new Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				// A positive arg1 shows a predefined guidance message by its number, and obj is
				// ignored. Otherwise msg.obj must be non-null, because its text is read without a
				// null check.
				if (msg.arg1 > 0) {
					Guidance.getInstance().CreateGuidanceMSGBox(msg.arg1,MainActivity.getMainContext(), MainActivity.getMainLayout());
				}else {
					String MsgString = msg.obj.toString();
					// Text that is empty after trimming shows no box at all.
					if (MsgString.trim().length() > 0) {
						// arg2 > 0 turns the text into an error box. msg.what > 0 then passes true
						// as the last argument and anything else passes false. With arg2 ≤ 0, a
						// plain guidance box is shown.
						if (msg.arg2 > 0) {
							if (msg.what > 0) {
								Guidance.getInstance().CreateExternalErrorMSGBox(MsgString, MainActivity.getMainContext(), MainActivity.getMainLayout(),true);
							} else {
								Guidance.getInstance().CreateExternalErrorMSGBox(MsgString, MainActivity.getMainContext(), MainActivity.getMainLayout(),false);
							}
						} else {
							Guidance.getInstance().CreateExternalGuidanceMSGBox(MsgString, MainActivity.getMainContext(), MainActivity.getMainLayout());
						}
					}
				}
			}
		};

		public static final Handler CreateExternalJob = new Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				// Only what 0 is handled. It queues print job arg1 on the receipt printer of the
				// current clerk location. Other codes are ignored.
				if (msg.what == 0) {
					PrintQueue.AddJob(msg.arg1, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
				}
			}
		 };

	public static final Handler ClearMSGGuide = new Handler(Looper.getMainLooper())
	{
		public void handleMessage(Message msg)
		{
			// Clears whatever guidance box is showing, whatever the message contents.
			Guidance.getInstance().ClearGuidanceMSGBox();
		}
	};

	 public static final Handler CreateExternalErrorGuide = new Handler(Looper.getMainLooper())
   	{
   		public void handleMessage(Message msg)
     	  	{
   			  // msg.what is the error number. A null or blank obj falls back to the number-only
   			  // error, so extra text appears only when it holds something besides spaces.
   			  String MsgString = (msg.obj != null) ? msg.obj.toString() : null;
   			  if (MsgString != null) {
				  if (MsgString.trim().length() > 0) {
					  MainActivity.ErrorGuide.CreateError(msg.what, MsgString);
				  }else{
					  MainActivity.ErrorGuide.CreateError(msg.what);
				  }
			  }else {
				  MainActivity.ErrorGuide.CreateError(msg.what);
			  }
     	  	}
    	};
  	
    public static final Handler ExecuteSchedulerMsg = new Handler(Looper.getMainLooper())
    {
    		public void handleMessage(Message msg) 
    		{
    			// Each msg.what code is a separate if with no else, so a message with one code
    			// runs only the block for that code. Blocks that read msg.obj call toString on it
    			// and need it to be non-null.
    			LogCat.LogDebug("ExecuteSchedulerMsg " + msg.what);
    			// Code 1 sets price shift level arg1 with the scheduler flag, rebuilds the item
    			// keys for that price level, and then clears IsSchedulerSts.
    			if (msg.what == 1){
    				PriceSftKey.getInstance().SetPrcSftMsg(msg.arg1,true);
    				ItemDisp.PriceLevelItemArea();
    				PriceSftKey.IsSchedulerSts = false;
    			}

    			// Code 2 clears and re-saves the journal memo, then records the report time under
    			// counter 120.
    			if (msg.what == 2) {
    				new JMemoReport().OnlyClear();
    				new JMemoReport().SaveJMemo();
    				new RepCounterDB().SetLastReportTime(120, false);
    			}

    			// Codes 3, 5, 6, 8 and 12 pass msg.obj's text on as their argument: a backup,
    			// batch report, restore, network batch report or order-save request.
    			if (msg.what == 3) {
    				new Backup().ScheduleBackupExec(msg.obj.toString());
    			}

    			if (msg.what == 4) {
					// Code 4 with arg1 0 reboots the device after a 1 s delay. The handler is
					// created on the main thread, so the delayed code runs there too. Only the
					// three supported hardware families do anything. Exceptions from the two API
					// paths are caught and ignored or printed, so a failed reboot leaves the
					// register running.
					if (msg.arg1 == 0) { //reboot
						Handler handler = new Handler();
						handler.postDelayed(() -> {
							// On this hardware, the reboot is requested by starting the system's
							// reboot-tool activity with a command extra. The restart therefore
							// depends on that activity being installed.
							if (ModelSupport.getInstance().IsVRHardware()){
								Intent intent = new Intent();
								intent.setClassName("jp.co.casio.caios.os.app.reboottool", "jp.co.casio.caios.os.app.reboottool.RebootTool");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("command", "CASIO_REBOOT");
								getMainContext().startActivity(intent);
							} else {
								if (ModelSupport.getInstance().IsFECPosHardware()) {
									try {
										FecApi fecapi = new FecApi(getMainContext());
										fecapi.rebootSystem(true);
									}catch(Exception e){
									}
								} else {
									if (ModelSupport.getInstance().IsMiniPos115Hardware()){
										try {
											OSApi osApi = new OSApi(MainActivity.getMainContext());
											final ISystemControl sysCtrl = osApi.getSystemControl();
											sysCtrl.reboot();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}, 1000);
					}
				}

				// Same structure as the reboot block, but arg1 1 asks for shutdown. It uses the
				// shutdown command extra, rebootSystem(false), or the OS API's shutdown.
				if (msg.what == 4) {
					if (msg.arg1 == 1) { //shutdown
						Handler handler = new Handler();
						handler.postDelayed(() -> {
							if (ModelSupport.getInstance().IsVRHardware()){
								Intent intent = new Intent();
								intent.setClassName("jp.co.casio.caios.os.app.reboottool", "jp.co.casio.caios.os.app.reboottool.RebootTool");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("command", "CASIO_SHUTDOWN");
								getMainContext().startActivity(intent);
							} else {
								if (ModelSupport.getInstance().IsFECPosHardware()) {
									try {
										FecApi fecapi = new FecApi(getMainContext());
										fecapi.rebootSystem(false);
									}catch(Exception e){
									}
								} else {
									if (ModelSupport.getInstance().IsMiniPos115Hardware()){
										try {
											OSApi osApi = new OSApi(MainActivity.getMainContext());
											final ISystemControl sysCtrl = osApi.getSystemControl();
											sysCtrl.shutdown();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}, 1000);
					}
				}

    			if (msg.what == 5) {
					new BatchReportKey().ScheduleReport(msg.obj.toString());
				}

				if (msg.what == 6) {
					new Restore().ExecuteRestore(msg.obj.toString());
				}

    			// Code 7 restarts the whole process through RestartMyApp after 1 s, which gives
    			// the handler time to return first.
    			if (msg.what == 7) {
					Handler handler = new Handler();
					handler.postDelayed(() -> {
						RestartMyApp();
					}, 1000);
				}

				if (msg.what == 8) {
					new NetworkBatchKey().ScheduleReport(msg.obj.toString());
				}

				// Code 9 overwrites the start location in the shared SysPGMData with the trimmed
				// text. onResume reloads SysPGMData from storage, so the change lasts only until
				// the next resume unless it is saved elsewhere.
				if (msg.what == 9) {
					MainActivity.SysPGMData.StartLocation = msg.obj.toString().trim();
				}

    			if (msg.what == 10)
    				new ManagerKey().ScheduleLogFile();

    			if (msg.what == 11)
    				new ScheduleReport().StartReportStore();

				if (msg.what == 12) {
					new FreeOrderEntryKey().StartScheduleSave(msg.obj.toString());
				}
				if (msg.what == 13) {
					new ScheduleReport().StartJMemoSend();
				}
				// Code 14 is honoured only on KitKat or later. On older devices the message is
				// silently dropped.
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					if (msg.what == 14) {
						new Backup().StartSchedulerJMemBackup();
					}
				}
				// Codes 15 and 17 run the same export and need the matching licence flag. The TSE
				// service is checked first. The fiscal box export is used only when that service
				// is missing, and with neither installed nothing happens. arg1 is passed on as the
				// export parameter.
				if ((msg.what == 15)||(msg.what == 17)) {
					if (MainActivity.HasDSFinV_KLicence) {
						if (WormAPI.isWormServiceInstalled()) {
							new DSFinVK().StartScheduleDSFinVK(msg.arg1);
						} else {
							if (RKSVConverter.isFiscalBoxServiceInstalled()) {
								new RKSVConverter().StartScheduleDepExport(msg.arg1);
							}
						}
					}
				}
				if (msg.what == 16) {
					new ScheduleReport().StartCSVSend();
				}
    		}
    };
  	
	public static final Handler DoZModeRequest = new Handler(Looper.getMainLooper())
  	{
  		public void handleMessage(Message msg)
    	  	{
  			// what 1 parks the current registration table and switches to status 606 with the
  			// data-mode message. Any other value undoes that.
  			LogCat.LogInfo("DoZModeRequest " + RegTable.getInstance().GetCurrentRegTbl() + " " + msg.what + " " + RegTable.getInstance().GetLastRegTbl());
  			if (msg.what == 1) {
					RegTable.SaveCurrentRegTable();
					RegTable.SetNextRegStatus(606);
					Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_DATAMODE,MainActivity.getMainContext(), MainActivity.getMainLayout());
    		}else{
				// Restores only while the wait table is still current. A release that arrives
				// after the screen has already moved on leaves the state alone and keeps the
				// message box.
				if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.WAITTBL) {
					RegTable.RestoreCurrentRegTable();
					Guidance.getInstance().ClearGuidanceMSGBox();
				}
    		}
    	  	}
    	};
  	  	
  	  	
  	public static final Handler DoClientSelect = new Handler(Looper.getMainLooper())
  	{
      	 public void handleMessage(Message msg)
      	  {
			 // what 0 is the selection result. SetResponceHandler below registers this same
			 // handler with 0, so the dialog's answer comes back here. The other codes (1 send, 2
			 // receive, 3 report) build and open the dialog.
			 if (msg.what == 0){
				 List<Integer> AllSelected = ClientSelect.getSelectedIndicies();
				 int SelectError = 0;
				 SelClients.clear();
				 // arg2 == -1 marks a cancelled dialog. Emptying the selection makes the loop add
				 // nothing and sets the error to -1, unless arg2 rule below resets it.
				 if (msg.arg2 == -1) { //cancel selection
					 AllSelected.clear();
				 }
				 for (Integer Select : AllSelected){
					 // Index 0 with arg1 0 is the "all connected" entry that codes 1 and 3 insert.
					 // Picking it ends the loop, so any single picks after it in the list are
					 // dropped.
					 if ((Select == 0)&&(msg.arg1 == 0)){
						 SelClients.clear();
						 // With further entries ticked besides "all", record numbers are read from
						 // the dialog's stored values from index 1 onward. The walk goes until a
						 // lookup returns a record number of 0 or less, and that value is also
						 // added. With only "all" ticked, every stored connection with a record
						 // number above 1 is taken from the database instead.
						 if (AllSelected.size() > 1) {
							 int NextID = 1;
							 ConnectionTblDB.ConnectData NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(ClientSelect.getIntegerValue(NextID++));
							 SelClients.add(NewECRData.DBRecNo);
							 while(NewECRData.DBRecNo > 0){
								 NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(ClientSelect.getIntegerValue(NextID));
								 SelClients.add(NewECRData.DBRecNo);
								 NextID++;
							 }
						 }else{
							 List<ConnectionTblDB.ConnectData> AllData = new ConnectionTblDB().GetAllConnectData();
							 for (ConnectionTblDB.ConnectData ECRData : AllData){
								 if (ECRData.DBRecNo > 1){
									 SelClients.add(ECRData.DBRecNo);
								 }
							 }
						 }
						 break;
					 }else{
						 // A single pick maps the dialog index to its stored record number. For
						 // example, with connections 1, 2 and 3 and what=1, arg1=0, the list is
						 // [All(0), B(2), C(3)]. Ticking only C gives SelClients [3, 0], and
						 // ticking only All gives [2, 3, 0].
						 ConnectionTblDB.ConnectData NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(ClientSelect.getIntegerValue(Select));
						 SelClients.add(NewECRData.DBRecNo);
					 }
				 }
				 // An empty selection reports -1 to the waiting registration step. arg2 == 0 then
				 // forces success, so that caller never sees the error.
				 if (AllSelected.isEmpty()){
					 SelectError = -1;
				 }
				 if (msg.arg2 == 0){
					 SelectError = 0;
				 }
				 // The trailing 0 is appended even after a cancel, so readers of SelClients can
				 // rely on at least one entry and use 0 as the end marker.
				 SelClients.add(0); //always at least one entry
				 // The key code must be set before ExecuteCurPostEntry, which continues the
				 // registration step waiting on FC_NETWORK_PGM with the selection result.
				 TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_NETWORK_PGM);
				 RegTable.ExecuteCurPostEntry(SelectError,FuncCode.FC_NETWORK_PGM);
				 return;
			 }
			 // Sets the confirm and title texts for the dialog. For code 3, arg2 == 1 chooses the
			 // report-collect title instead of the network-report title.
			 switch (msg.what)
			 {
				 case 1:
					 ClientSelect.SetNewPositiveString(SysMsg.GetPGMText(SysMsg.PGM_SEND_NETWORK_PGM));
					 ClientSelect.SetNewHeadString(SysMsg.GetPGMText(SysMsg.PGM_NETWORK_PGM_SEND));
					 break;
				 case 2:
					 ClientSelect.SetNewPositiveString(SysMsg.GetPGMText(SysMsg.PGM_RECV_NETWORK_PGM));
					 ClientSelect.SetNewHeadString(SysMsg.GetPGMText(SysMsg.PGM_NETWORK_PGM_RECV));
					 break;
				 case 3:
					 ClientSelect.SetNewPositiveString(SysMsg.GetPGMText(SysMsg.PGM_START_NETWORK_REP));
					 if (msg.arg2 == 1){
						 ClientSelect.SetNewHeadString(SysMsg.GetPGMText(SysMsg.PGM_REP_COLLECT));
					 }else{
						 ClientSelect.SetNewHeadString(SysMsg.GetPGMText(SysMsg.PGM_NETWORK_REPORT));
					 }
					 break;
			 }
			 ClientSelect.SetNewCancelString(SysMsg.GetPGMText(SysMsg.PGM_ABORT));
			 //put all connections in a list
			 List<String> Clients = new ArrayList<>();
			 // Clients holds the visible labels and IntClients holds the record number for each
			 // label at the same index. The "all" entry carries record number 0.
			 List<Integer> IntClients = new ArrayList<>();
			 if ((msg.what == 1) || (msg.what == 3)){
				 Clients.add(SysMsg.GetPGMText(SysMsg.PGM_ALL_CONNECTED_ECR));
				 IntClients.add(0);
			 }
			 // arg1 must be 0 for individual connections to be listed. Record 1 is always left out
			 // of both the list and the "all" expansion above.
			 if (msg.arg1 == 0) {
				 List<ConnectionTblDB.ConnectData> AllData = new ConnectionTblDB().GetAllConnectData();
				 for (ConnectionTblDB.ConnectData ECRData : AllData) {
					 if (ECRData.DBRecNo > 1) {
						 Clients.add(ECRData.ECRName);
						 IntClients.add(ECRData.DBRecNo);
					 }
				 }
			 }
			 ClientSelect.setItems(Clients);
			 // Codes 1 and 3 pass arg2 through, so the response comes back with the same arg2.
			 // Code 2 registers without it.
			 if ((msg.what == 1) || (msg.what == 3)) {
				 ClientSelect.SetResponceHandler(DoClientSelect, 0,msg.arg2);
			 }
			 if (msg.what == 2){
				 ClientSelect.SetResponceHandler(DoClientSelect, 2);
			 }
			 //deselect all and assign record numbers
			 for (int i = 0; i< Clients.size();i++) {
				 // Every entry is deselected and tagged with its record number. The response path
				 // maps indices back through these stored values.
				 ClientSelect.setSelection(i,false);
				 ClientSelect.setIntegerValue(i,IntClients.get(i));
			 }
			 // Codes 1 and 3 open with "all" already ticked, so confirming straight away selects
			 // every connection.
			 if ((msg.what == 1) || (msg.what == 3)) {
				 ClientSelect.setSelection(0,true); //set ALL client
			 }
			 ClientSelect.performClick(); //display window with choices
      	  }
  	};
  	  	
  	  	
    public static final Handler StartExternalAPK = new Handler(Looper.getMainLooper())
    	{
  		public void handleMessage(Message msg) 
    	  	{
  			LogCat.LogInfo("StartExternalAPK ");
  			try
  			{
				Intent intent = new Intent();

  				// what 1 opens a web page from msg.obj. An empty string falls back to the built-in
  				// address. msg.obj must be a non-null String.
  				if (msg.what == 1){
					String WebAddress = (String)msg.obj;
					if (WebAddress.isEmpty()){
						WebAddress = "https://www.vendor.example/";
					}
					intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(WebAddress));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}else {
					// what 3 starts another app's activity named by msg.obj. Any other code leaves
					// the intent empty and starts it as it is.
					if (msg.what == 3) {
						String ClassName = (String) msg.obj;
						StringTokenizer SplittString = new StringTokenizer(ClassName, "/");
						String PackageName;
						// With exactly one slash, "pkg/Class" is split into package and class. Any
						// other token count uses the whole string as the class name, and the
						// package is everything before its last dot. For example, "a.b.Main" gives
						// package "a.b". A name without a dot stops at index 0 and gives an empty
						// package.
						if (SplittString.countTokens() == 2) {
							PackageName = SplittString.nextToken();
							ClassName = SplittString.nextToken();
						} else {
							int EndPos = msg.obj.toString().trim().length() - 1;
							while ((EndPos > 0) && (msg.obj.toString().charAt(EndPos) != '.')) {
								EndPos--;
							}
							PackageName = msg.obj.toString().substring(0,EndPos);
						}
						// arg1 1 sets IsFromExtAppCall before showing the bar, so the visibility
						// listener does not hide it again. The bar is shown 100 ms later, and
						// kiosk mode is switched off so the other app can be used.
						if (msg.arg1 == 1){ //show system bar when calling external apps
							IsFromExtAppCall = true;
							Handler handler2 = new Handler(Looper.getMainLooper());
							handler2.postDelayed(() -> {
								NavigationBar.DoShowSysBar(getMainContext(),getMainLayout().findViewById(R.id.MainScreen));
							}, 100);
							if ((Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
									&& (GeneralSysPGM.getInstance().UseKioskMode())) {
								KioskMode.setKioskModeEnabled(MainActivity.GetActivity(), false);
							}
						}
						intent.setClassName(PackageName, ClassName);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				}
				context.startActivity(intent);
  			} 
  			catch (ActivityNotFoundException e)
  			{  
  				e.printStackTrace();
				// A missing target shows a different error for each code: no access to the
				// external app for what 3, the reporter error otherwise.
				if (msg.what == 3){
					ErrorGuide.CreateError(ErrorNo.ERR_NOACCESS_EXTAPP);
				}else{
					ErrorGuide.CreateError(ErrorNo.ERR_NO_REPORTER);
				}
  			}  			

    	  	}
    	};
		public static final Handler ExecuteZReportBroadcast = new Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				// msg.obj is a String array of report file paths. A null obj is ignored.
				if (msg.obj != null) {
					String[] ReportString = (String[]) msg.obj;
					List<String> Reports = new ArrayList<>();
					// Only cloud connection modes 1 to 3 queue anything. Null and blank paths are
					// dropped, and nothing is queued when none remain.
					if ((GeneralSysPGM.getInstance().GetCloudConnection() > 0) && (GeneralSysPGM.getInstance().GetCloudConnection() < 4)) {
						for (String MyReport : ReportString) {
							if ((MyReport != null) && (!MyReport.trim().isEmpty())) {
								LogCat.LogDebug("ReportPfad " + MyReport);
								Reports.add(MyReport);
							}
						}
						if (!Reports.isEmpty()) {
							String[] newReports = new String[Reports.size()];
							for (int n = 0; n < Reports.size(); n++) {
								newReports[n] = Reports.get(n);
							}
							CloudConnection.AddSalesSend2QueueDB(newReports);
						}
					}
				}
			}
		};
    public static final Handler CloseApplication = new Handler(Looper.getMainLooper())
    {
  		public void handleMessage(Message msg) 
    	  	{
  			// what 1 opens the licence screen with error 128 and request code 55. onActivityResult
  			// then restarts the app on result 56 and finishes on any other result. Any other code
  			// finishes the activity directly.
  			if (msg.what == 1){
  				Intent intent = new Intent(getMainContext(),LicenseActivity.class);
				intent.putExtra("ErrorCode", 128);
				GetActivity().startActivityForResult(intent,55);
  			}else {
				MyActivity.finish();
			}
    	  	}
    	};
  	  	
    public static final Handler StartMifareHandler = new Handler(Looper.getMainLooper())
    {
  		public void handleMessage(Message msg) 
    	  	{
				// msg.obj is the card content from MifareReader, sent by onNewIntent. A non-zero
				// check number opens that check through the check key and sets status 3.
				CustomerElatecCard.CardInfo CardContent = (CustomerElatecCard.CardInfo) msg.obj;
				if (CardContent.CheckNo.IsZero() == false) {
					CheckKey CurrentCheckKey = new CheckKey();
					CurrentCheckKey.AutoCheckKey(CardContent.CheckNo);
					RegTable.SetNextRegStatus(3);
				}
				// The price-shift group text is parsed into an EBCD, and its 3-digit field at
				// position 14 is the group ID. A value of 0 means no group, so prices stay
				// unchanged.
				EBCD GroupID = new EBCD();
				GroupID.fromFormatedString(CardContent.PrcSftGroup.getBytes());
				if (GroupID.GetDigitData(14, 3) > 0){
					CustomerGroupUpdate CurrentCustomer = new CustomerGroupUpdate();
					CurrentCustomer.AutoUpdatePrcSft(CardContent);
				}
			// A blank discount group is skipped. Otherwise the same GroupID object is refilled,
			// and the group is looked up by the same digit field. Only a found group, with record
			// number above 0, sets the card group for finalisation and raises the status bit.
			if (!CardContent.DiscountGroup.trim().isEmpty()){
				GroupID.fromFormatedString(CardContent.DiscountGroup.getBytes());
				CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
					if (GroupData.DBRecNo > 0){
						FinalizeKey.CustCardGroup = GroupData.ID;
						RegStatus.getInstance().SetStatus(16777216);
					}
			}
    	  	}
    };
  	  	
  	  	
	public static final Handler ExecuteKeyByViewID = new Handler(Looper.getMainLooper())
	{
		public void handleMessage(Message msg)
		{
			// arg1 selects the action on the separate-check screen. 13 replays a click on a
			// synthetic view whose ID is msg.what. 21 is a break. 23, 24 and 26 are cash
			// selections: 23 and 26 pass arg1 itself, 24 passes msg.what. Every other value
			// cancels the screen.
			if (msg.arg1 == 13){
				View KeyView = new View(MainActivity.getMainContext());
				KeyView.setId(msg.what);
				SepCheckMain.getInstance().onClick(KeyView);
			}else{
				if (msg.arg1 == 21){
					SepCheckMain.getInstance().KeyLoggerBreak();
				}else{
					if (msg.arg1 == 23){
						SepCheckMain.getInstance().KeyLoggerCashSelection(msg.arg1);
					}else {
						if (msg.arg1 == 24){
							SepCheckMain.getInstance().KeyLoggerCashSelection(msg.what);
						}else {
							if (msg.arg1 == 26){
								SepCheckMain.getInstance().KeyLoggerCashSelection(msg.arg1);
							}else {
								SepCheckMain.getInstance().CancelByDallasKey();
							}
						}
					}
				}
			}
			// The key logger advances after every branch, including the cancel branch, so its
			// sequence keeps going whatever the action did.
			KeyLog.PerformNextStep();
		}
	};

 	 public static final Handler DoExecuteMsg = new Handler(Looper.getMainLooper())
    	{
  		public void handleMessage(Message msg)
    	  	{
  			  // Copies the EBCD from msg.obj so later changes by the sender do not affect this
  			  // message.
  			  EBCD SecretNo = new EBCD((EBCD)msg.obj);
  			// what 1 deletes the shop info data keyed by this number.
  			if (msg.what == 1){
				new ShopInfoDB().DeleteData(SecretNo);
  			}
  			if (msg.what == 0){
  				// what 0 signs the current clerk off, but only when the number matches that
  				// clerk's secret number. A mismatch changes nothing.
  				if (SecretNo.Compare(ClerkKey.getClerkPGM().SecretNo)){
					new ClerkKey().DoClerkSignOff(true);
  					RegTable.SetNextRegStatus(1);
  				}
  			}

  	  	}
  	};

  	 public static final Handler ResponceFromEFTThread = new Handler(Looper.getMainLooper())
     	{
  		public void handleMessage(Message msg) 
    	  	{
				  Log.i("EFT_DATA","ResponceFromEFTThread " + msg.what);
				// These codes come back from the payment terminal thread. The code is stored as
				// the pressed key before ExecuteTablePostEntry, which continues the waiting table
				// step with arg1 as the result. Code 100 below, and 33/173 unless arg2 is 99, go
				// through the same path.
				if ((msg.what == 4)||
						(msg.what == 1080)||
						(msg.what == 1083)){
					TableDef.getInstance().SetPressedKeyCode(msg.what);
 				    RegTable.ExecuteTablePostEntry(msg.arg1,msg.what); //Execute Key depending on status
				}
				// msg.obj is an EBCD tip amount, entered through the tip key in automatic mode.
				if (msg.what == 34){
					EBCD TipAmount = (EBCD)msg.obj;
					LogCat.LogDebug("EFT Key " + TipAmount.toFormatedAmountString(null));
					TipKey TipAmountKey = new TipKey();
					TipAmountKey.ExecuteAutoKey(TipAmount,true);
				}
				// Payment details are parsed in the format of the configured EFT protocol.
				// Protocol 5 uses one parser and every other protocol uses the second one.
				if (msg.what == 1082){
					if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 5){
						new EFTPaymentKey().SetDojoPaymentInfo(msg);
					}else {
						new EFTPaymentKey().SetSixPaymentInfo(msg);
					}
				}
				if (msg.what == 100){
					TableDef.getInstance().SetPressedKeyCode(msg.what);
					RegTable.ExecuteTablePostEntry(msg.arg1,msg.what);
				}
				if ((msg.what == 33)||(msg.what == 173)){
					// arg2 99 turns a 33 or 173 reply into an automatic deposit key press instead
					// of a table post-entry.
					if (msg.arg2 == 99){
						DepositKey Deposit = new DepositKey();
						Deposit.ExecuteAutoKey();
					}else {
						TableDef.getInstance().SetPressedKeyCode(msg.what);
						RegTable.ExecuteTablePostEntry(msg.arg1, msg.what);
					}
				}
  	  	}
    	};
  	  	
  	/**
  	 * Both handlers are created with the activity on the main thread, so their posted runnables
  	 * run on the UI thread.
  	 */
  	private Handler TimerHandler = new Handler();
	private Handler ScreenCalcHandler = new Handler();
  	/**
  	 * Set in onCreate only when an enabled NFC adapter exists and the pending intent was created.
  	 * onPause and onResume check it before touching foreground dispatch, so devices without NFC
  	 * never call into mAdapter.
  	 */
  	private boolean m_bEnable = false;
  	private PendingIntent mPendingIntent = null;
	private ToneGenerator mTone = null;
  	/**
  	 * The three target handlers are created once with the activity. The clock handler matching the
  	 * layout gets the tick, so the simplified layout's clock is updated instead of the normal one.
  	 */
  	private Runnable TimerRunnable = new Runnable() {
    		final Handler ClockHandler = new InfoDisplay.UpdateDateTime();
    		final Handler SimpleClockHandler = new SimpleInfoDisplay.UpdateDateTime();
    		final Handler SchedulerHandler = new Scheduler.CheckCurScheduler();
    		// Runs once a second. It re-posts itself before the network and cloud checks, so an
    		// exception there stops later ticks only if it escapes run. StopThreads removes it,
    		// and StartThreads re-posts it after calling StopThreads, so only one chain runs even
    		// though onCreate also posts it.
    		public void run() {
				if (HasSimplexAppLicence){
					SimpleClockHandler.sendEmptyMessage(0);
				}else
    			{
					ClockHandler.sendEmptyMessage(0);
				}
    			SchedulerHandler.sendEmptyMessage(0);
    			TimerHandler.postDelayed(this, 1000);
				// The WLAN status is sampled only on networked hardware. The cloud programme
				// status is checked only when a cloud mode is configured.
				if (!ModelSupport.getInstance().IsStandAloneHardware()) {
					NetworkIndikator.getInstance().SaveWLanStatus();
				}
				if (GeneralSysPGM.getInstance().GetCloudConnection() > 0){
					CloudConnection.CheckPGMStatus();
				}
    	  	}
    	};

	   // calculates text sizes once and stores them; retries until all are known
	   private Runnable ScreenSizeCalc = new Runnable() {
    	// Models flagged as not needing the calculation skip it entirely, and the stored sizes are
    	// never filled.
    	public void run() {
   		 if (ModelSupport.getInstance().IsNoScreenCalcHardware()){
   			 return;
   		 }
		 // Slots 0 to 6 of the display file hold the info, main, three keypad, header and guidance
		 // sizes. A stored 0 means unknown, and a computed 0, for a view not laid out yet, is not
		 // stored, so that slot is tried again.
		 CalcDisplayFile DispSize = new CalcDisplayFile(context);
		 float InfoDispSize = DispSize.GetTextSizeValue(0);
   		 if (InfoDispSize == 0){
   			 InfoDispSize = InfoDisp.CalcTextSize();
   			 if (InfoDispSize > 0) {
   			 	DispSize.SetTextSizeValue(0, InfoDispSize);
   			 }
   		 }
		 float MainTextSize = DispSize.GetTextSizeValue(1);
		 if (MainTextSize == 0){
			 MainTextSize = MainDisp.CalcMainTextSize();
			 if (MainTextSize > 0) {
				 DispSize.SetTextSizeValue(1, MainTextSize);
			 }
		 }
		 float NumberTextSize = DispSize.GetTextSizeValue(2);
		 float SingleTextSize = DispSize.GetTextSizeValue(3);
		 float ExtNumTextSize = DispSize.GetTextSizeValue(5);

		 // The three keypad sizes are filled one per pass in slot order 2, 3, 5. From an empty
		 // file, pass 1 fills slots 0, 1, 2, 4 and 6, pass 2 fills slot 3, and pass 3 fills slot
		 // 5. So at least three passes, 50 ms apart, are needed.
		 if (NumberTextSize == 0){
			 NumberTextSize = KeyPad.CalcKeyPadSingleTextSize();
			 if (NumberTextSize > 0) {
				 DispSize.SetTextSizeValue(2, NumberTextSize);
			 }
		 }else{
			 if (SingleTextSize == 0){
				 SingleTextSize = KeyPad.CalcKeyPadNumberTextSize();
				 if (SingleTextSize > 0) {
					 DispSize.SetTextSizeValue(3, SingleTextSize);
				 }
			 }else{
				 if (ExtNumTextSize == 0){
					 ExtNumTextSize = KeyPad.CalcKeyPadExtNumberTextSize();
					 if (ExtNumTextSize > 0) {
						 DispSize.SetTextSizeValue(5, ExtNumTextSize);
					 }
				 }
			 }
		 }
		 float HeadTextSize = DispSize.GetTextSizeValue(4);
		 if (HeadTextSize == 0){
			 HeadTextSize = MainDisp.CalcHeadTextSize();
			 if (HeadTextSize > 0) {
				 DispSize.SetTextSizeValue(4, HeadTextSize);
			 }
		 }

		 float GuidTextSize = DispSize.GetTextSizeValue(6);
		 if (GuidTextSize == 0){
			 GuidTextSize = Guidance.getInstance().CalcGuidanceTextSize();
			 if (GuidTextSize > 0) {
				 DispSize.SetTextSizeValue(6, GuidTextSize);
			 }
		 }

		 // Any slot still 0 schedules another pass after 50 ms. Once all are known, the ten-key
		 // data is cleared with the final sizes. The file keeps the values, so later starts finish
		 // in one pass.
		 if ((InfoDispSize == 0)||
		 (MainTextSize == 0)||
		 (NumberTextSize == 0)||
		 (SingleTextSize == 0)||
		 (HeadTextSize == 0)||
		 (ExtNumTextSize == 0)||
		 (GuidTextSize == 0)){
			 ScreenCalcHandler.postDelayed(this, 50);
		 }else{
			 MainActivity.KeyPad.ClearTenkeyData(true);
		 }

    	}
    };

	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		// The title must be removed before setContentView, which Android requires. The system bar
		// is hidden before the layout appears.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		NavigationBar.DoHideSysBar(this,this.getWindow().getDecorView());
		setContentView(R.layout.main);
		// Overlay permission is checked only above Android 9. The settings screen that opens
		// returns to onActivityResult.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			checkPermission();
		}
		InitSetting DispSet = new InitSetting(this);
		// Mobile models or a vertical-display setting lock the screen to portrait and select the
		// mobile layout through IsMobile. All others are locked to landscape.
		if ((ModelSupport.getInstance(this).IsMobile()) || (DispSet.IsDisplayVertical())) {
			IsMobile = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Each hardware family binds its own device service with the application context, so the
		// binding is not tied to this activity instance.
		if (ModelSupport.getInstance().IsP2LiteHardware()){
			SamposDeviceService.getInstance().ConnectDeviceService(getApplicationContext());
		}
		if (ModelSupport.getInstance().IsSumniInternalPrinterHardware()||ModelSupport.getInstance().IsSumniDrawerHardware()){
			SumniDeviceService.getInstance().ConnectDeviceService(getApplicationContext());
		}
		if (ModelSupport.getInstance().HasExternalDriverHardware()|| ModelSupport.getInstance().isiMin_Hardware()) {
			DeviceDriverService.getInstance().ConnectDeviceService(getApplicationContext());
		}
		// Any customer display left open by an earlier run is closed at start.
		CustomerDisplay CustDisp = new CustomerDisplay(this);
		CustDisp.Close();
		controller = new MediaController(this);
		// These static fields must be set before any display component is built or any handler
		// runs, because those read them through getMainLayout, getMainContext and GetActivity.
		MainLayout=(RelativeLayout) findViewById(R.id.MainScreen);
		MyActivity = this;
		Inflator = getLayoutInflater();
		context = getApplicationContext();
		// Default display components. The simplified layout below replaces six of them with its
		// own subclasses.
		DeptDisp = new DeptDisplay();
		ItemDisp = new ItemDisplay();
		MainDisp = new MainDisplay();
		FuncDisp = new FuncDisplay();
		PullDownDisp = new PullDownDisplay();
		SetDisp = new SetMenuDisplay();
		FileListDisp = new FileListDisplay();
		InternalScheduler = new Scheduler();
		InfoDisp = new InfoDisplay();
		KeyPad = new KeyPad();
		JournalViewDisp = new JournalViewDisplay();
		OrderDisplay = new OrderEntryDisplay();
		// Loads the system programme data that SetBaseColor below and other classes read. onResume
		// loads it again.
		SysPGM SysPGM = new SysPGM(this);
		SysPGMData = SysPGM.GetSysPGMData();
		// Debug builds delete the stored text sizes, so ScreenSizeCalc measures them again on
		// every start.
		if (DevDefine.IsInDebugMode){
			CalcDisplayFile mCalFile = new CalcDisplayFile(context);
			mCalFile.DeleteFile(context);
		}
		LicenseTool.isOldLicenseServiceInstalled(this);
		SetBaseColor(SysPGMData.BaseColor);
		MainLayout.setBackgroundColor(BaseColor);
		GeneralSysPGM.getInstance().ReadPGM();
		ScreenPos.getInstance(this).Reload(this);
		InternalScheduler.RunScheduler();
		// An empty focusable view is added at index 0. RemoveKeyboardRequest later acts on it.
		FocusLayout = new LinearLayout(getMainContext());
		FocusLayout.setFocusable(true);
		FocusLayout.setFocusableInTouchMode(true);
		MainLayout.addView(FocusLayout,0,0);
		if (DevDefine.IsKlaRCashLiteApp || LicenseTool.hasLicense(LicenseApps.KlarCashLite, context)) {
			IsKlaRCashLiteApp = true;
		}
		if (LicenseTool.hasNewLicense(LicenseApps.KlarCashMini,context)) {
			IsKlaRCashLiteApp = true;
			IsKlaRCashMiniApp = true;
		}
		// Layout 3 switches to the simplified screen. It builds its areas in this order and forces
		// IsMobile off, so that layout is never combined with the mobile path.
		HasSimplexAppLicence = GeneralSysPGM.getInstance().Use_Layout_3();
		if (HasSimplexAppLicence) {
			SimpleScreen SimpleMode = new SimpleScreen();
			SimpleMode.CreateSimplexScreenSize();
			DeptDisp = new SimpleDeptDisplay();
			ItemDisp = new SimpleItemDisplay();
			MainDisp = new SimpleMainDisplay();
			FuncDisp = new SimpleFuncDisplay();
			InfoDisp = new SimpleInfoDisplay();
			KeyPad = new SimpleKeyPad();
			IsMobile = false;
			InfoDisp.CreateInfoArea();
			FuncDisp.CreateFunctionKeyPadLeftArea();
			KeyPad.CreateKeypadArea(MainLayout);
			FuncDisp.CreateFunctionKeyPadRightArea();
			FuncDisp.CreateFunctionArea();
			MainDisp.CreateDisplayArea();
			DeptDisp.CreateDepartmentArea();
			ItemDisp.CreateWinItemArea(DeptDisp.GetCurDeptIDString());
		}else {
			// On the mobile path, the item area is created after the department area, because it
			// needs the current department ID.
			if (IsMobile) {
				InfoDisp.CreateMobileInfoArea();
				MainDisp.CreateMobileDisplayArea();
				KeyPad.CreateMobileEntyArea();
				FuncDisp.CreateMobileSelectKey();
				DeptDisp.CreateMobileDepartmentArea();
				ItemDisp.CreateWinItemArea(DeptDisp.GetCurDeptIDString());
			} else {
				KeyPad.CreateKeypadArea(MainLayout);
				MainDisp.CreateDisplayArea();
				InfoDisp.CreateInfoArea();
				FuncDisp.CreateFunctionArea();
				// Layouts 1 and 2 create the item area first. Layout 2 then uses the full
				// department area and layout 1 the mobile one. Any other setting uses the
				// department area followed by the item area.
				if ((GeneralSysPGM.getInstance().Use_Layout_1()) || (GeneralSysPGM.getInstance().Use_Layout_2())) {
					ItemDisp.CreateWinItemArea(DeptDisp.GetCurDeptIDString());
					if (GeneralSysPGM.getInstance().Use_Layout_2()){
						DeptDisp.CreateDepartmentArea();
					}else{
						DeptDisp.CreateMobileDepartmentArea();
					}
				} else {
					DeptDisp.CreateDepartmentArea();
					ItemDisp.CreateWinItemArea(DeptDisp.GetCurDeptIDString());
				}
			}
		}
		// The error guide has to exist before the licence checks below, because they report
		// through it.
		ErrorGuide = new ErrorGuide();
		progressDialog = new ProgressDialog(this);
	    ScanKey = new ScannerDriver(this);
	    
	    ClerkKey.getClerkPGM().Init();
	    // The registration state machine starts at status 1 once the clerk programme is
	    // initialised.
	    RegTable.SetNextRegStatus(1);
	    
	    ClientSelect = new MultiSelectionSpinner(this,SysMsg.GetPGMText(SysMsg.PGM_SEND_NETWORK_PGM));
		TimerHandler.postDelayed(TimerRunnable, 1000);
		//feature licences
		if (LicenseTool.hasLicense(LicenseApps.Gastropack1, getApplicationContext())) {
			HasWMFLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack2, getApplicationContext())) {
			HasEFTLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack3, getApplicationContext())) {
			HasGuradoLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack4, getApplicationContext())) {
			HasReporterLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack5, getApplicationContext())) {
			HasNetworkLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack6, getApplicationContext())) {
			HasNetworkLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.KlarCashCH, getApplicationContext())) {
			HasSwissLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack7, getApplicationContext())) {
			HasFloorPlanLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack8, getApplicationContext())) {
			HasWMFNetworkLicence = true;
		}
		HasReportClientLicence = HasNetworkLicence;
		if (LicenseTool.hasLicense(LicenseApps.Gastropack11, getApplicationContext())) {
			HasCustomerDisplayLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack12, getApplicationContext())) {
			HasCustomerLicence = true;
		}
		if (LicenseTool.hasTemporaryLicense(LicenseApps.KlarCash, getMainContext())){
			HasTempLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.KlarcashRent, getMainContext())){
			HasRentLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.KcFiscalApp, getMainContext())){
			HasKcFiscalAppLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack13,context)){
			HasBakeryAppLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack15,context)){
			HasHotelConnectLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack16,context)){
			HasPlusAppLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack17,context)){
			HasCloudLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack18,context)){
			HasDSFinV_KLicence = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack19,context)){
			HasEKaPSLicence = true;
		}
		if (DevDefine.IsKlarCashSatelliteApp || LicenseTool.hasLicense(LicenseApps.KlarCashSatellite, context)) {
			IsSmallMobileApp = true;
		}
		if (LicenseTool.hasLicense(LicenseApps.Gastropack20,context)){
			HasFullLicence = true;
		}
		boolean HasLicence;
		// Any one of the base product licences counts, including a temporary licence and the
		// newer-format licence check.
		if (LicenseTool.hasLicense(LicenseApps.KlarCash, getApplicationContext()) ||
				LicenseTool.hasLicense(LicenseApps.KlarCashCH, getApplicationContext()) ||
				LicenseTool.hasLicense(LicenseApps.KlarCashSatellite, getApplicationContext()) ||
				LicenseTool.hasLicense(LicenseApps.KlarCashLite, getApplicationContext()) ||
				LicenseTool.hasNewLicense(LicenseApps.KlarCashMini, getApplicationContext())||
				LicenseTool.hasTemporaryLicense(LicenseApps.KlarCash, getApplicationContext())){
			HasLicence = true;
		}else {
			HasLicence = false;
		}

		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			BuildNo = pinfo.versionName;
			LogCat.LogInfo("Build Version " + VersionNo + " " + BuildNo);
		} catch (PackageManager.NameNotFoundException e) {
			BuildNo = "0.0.0";
			e.printStackTrace();
		}
		LogCat.LogInfo("KlarCashCH Lizenz " + LicenseTool.hasLicense(LicenseApps.KlarCashCH, context));
		// A full licence overrides the reduced app variants and clears both flags before they are
		// used below.
		if (HasFullLicence) {
			IsKlaRCashMiniApp = false;
			IsKlaRCashLiteApp = false;
			LogCat.LogInfo("KlarCash Lizenz true");
		}else{
			LogCat.LogInfo("KlarCash Lizenz " + LicenseTool.hasLicense(LicenseApps.KlarCash, context));
		}
		LogCat.LogInfo("IsSmallMobileApp " + IsSmallMobileApp);

		// Logging only. This shows the variant flags after the plus-licence rule applied further
		// down.
		if (IsKlaRCashMiniApp){
			if (HasPlusAppLicence){
				LogCat.LogInfo("IsKlaRCashMiniApp false");
				LogCat.LogInfo("IsKlaRCashLiteApp " + IsKlaRCashLiteApp);
			}else {
				LogCat.LogInfo("IsKlaRCashMiniApp " + IsKlaRCashMiniApp);
				LogCat.LogInfo("IsKlaRCashLiteApp false");
			}
		}else{
			LogCat.LogInfo("IsKlaRCashMiniApp " + IsKlaRCashMiniApp);
			LogCat.LogInfo("IsKlaRCashLiteApp " + IsKlaRCashLiteApp);
		}

		LogCat.LogInfo("IsInDebugModus " + DevDefine.IsInDebugMode);
  		LogCat.LogInfo("HasTempLicence " + HasTempLicence);
  		LogCat.LogInfo("HasWMFLicence " + HasWMFLicence);
  		LogCat.LogInfo("HasEFTLicence " + HasEFTLicence);
  		LogCat.LogInfo("HasGuradoLicence " + HasGuradoLicence);
  		LogCat.LogInfo("HasReporterLicence " + HasReporterLicence);
  		LogCat.LogInfo("HasReportClientLicence " + HasReportClientLicence);
  		LogCat.LogInfo("HasNetworkLicence " + HasNetworkLicence);
		LogCat.LogInfo("HasSwissLicence " + HasSwissLicence);
  		LogCat.LogInfo("HasFloorPlanLicence " + HasFloorPlanLicence);
  		LogCat.LogInfo("HasCustomerDisplayLicence " + HasCustomerDisplayLicence);
  		LogCat.LogInfo("HasWMFNetworkLicence " + HasWMFNetworkLicence);
  		LogCat.LogInfo("HasCustomerLicence " + HasCustomerLicence);
		LogCat.LogInfo("HasRentLicence " + HasRentLicence);
		LogCat.LogInfo("HasKcFiscalAppLicence " + HasKcFiscalAppLicence);
		LogCat.LogInfo("HasSimplexAppLicence " + HasSimplexAppLicence);
		LogCat.LogInfo("HasBakeryAppLicence " + HasBakeryAppLicence);
		LogCat.LogInfo("HasHotelConnectLicence " + HasHotelConnectLicence);
		LogCat.LogInfo("HasPlusAppLicence " + HasPlusAppLicence);
		LogCat.LogInfo("HasCloudLicence " + LicenseTool.hasLicense(LicenseApps.Gastropack17, context));
		LogCat.LogInfo("HasDSFinV_KLicence " + LicenseTool.hasLicense(LicenseApps.Gastropack18, context));
		LogCat.LogInfo("HasEKaBSLicence " + LicenseTool.hasLicense(LicenseApps.Gastropack19,context));
		LogCat.LogInfo("HasFullLicence " + LicenseTool.hasLicense(LicenseApps.Gastropack20,context));
		LogCat.LogInfo("Gastropack21 " + LicenseTool.hasLicense(LicenseApps.Gastropack21, context));
		LogCat.LogInfo("Gastropack22 " + LicenseTool.hasLicense(LicenseApps.Gastropack22, context));
		LogCat.LogInfo("Gastropack23 " + LicenseTool.hasLicense(LicenseApps.Gastropack23, context));
		LogCat.LogInfo("Gastropack24 " + LicenseTool.hasLicense(LicenseApps.Gastropack24, context));
		LogCat.LogInfo("Gastropack25 " + LicenseTool.hasLicense(LicenseApps.Gastropack25, context));
		LogCat.LogInfo("Gastropack26 " + LicenseTool.hasLicense(LicenseApps.Gastropack26, context));
		LogCat.LogInfo("Gastropack27 " + LicenseTool.hasLicense(LicenseApps.Gastropack27, context));
		LogCat.LogInfo("Gastropack28 " + LicenseTool.hasLicense(LicenseApps.Gastropack28, context));
		LogCat.LogInfo("Gastropack29 " + LicenseTool.hasLicense(LicenseApps.Gastropack29, context));
		LogCat.LogInfo("Gastropack30 " + LicenseTool.hasLicense(LicenseApps.Gastropack30, context));
		LogCat.LogInfo("TraderDemoLicense " + LicenseTool.hasLicense(LicenseApps.TraderDemoLicense, context));
  		LogCat.LogInfo("Licence Date " + LicenseTool.GetDate(getApplicationContext()));
  		LogCat.LogInfo("SDK Version " + android.os.Build.VERSION.SDK_INT);
  		LogCat.LogInfo("Model Name " + android.os.Build.MODEL.trim());
		LogCat.LogInfo("Version "+VersionNo + " " + BuildNo);

		// Either reduced variant clears the additional-item database and reads the item limit.
		// Both variants end up with IsKlaRCashLiteApp true, which also makes StartThreads skip the
		// extra network servers. A plus licence then drops the mini flag.
		if (IsKlaRCashLiteApp|| IsKlaRCashMiniApp){
			new AddItemDB().ClearDataBase();
			new ItemDB().GetMaxItemsValue();
			IsKlaRCashLiteApp = true;
			if (HasPlusAppLicence){
				IsKlaRCashMiniApp = false;
			}
		}
		LogCat.LogInfo("HasLicence " + HasLicence);
		// Without a base licence, a continuous licence is activated again. A result above 0 counts
		// as failure, and so does the default 1 when no continuous licence exists. On failure the
		// licence screen opens and onCreate returns, so threads, NFC and the remaining setup are
		// never started.
		if (HasLicence == false){
			int ret = 1;
			if (LicenseManager.ecrLicense.Continues) {
				ret = new LicenseManager().ActivateNewLicense(LicenseManager.ecrLicense.MainLicenseCode, "");
			}
			if (ret > 0){
				Intent intent = new Intent(getMainContext(),LicenseActivity.class);
				intent.putExtra("ErrorCode", 128);
				GetActivity().startActivityForResult(intent,55);
				return; //no licence - no start
			}
		}
		int LicDays = 24;
		int DaysAvailable;
		// Fewer than 24 licence days left triggers a warning. Reactivation is tried only when
		// under 2 days remain and the licence is continuous.
		if ((DaysAvailable = new LicenceControl().GetAvaiableDays()) < LicDays){
			int ret = 1;
			if ((DaysAvailable < 2) && (LicenseManager.ecrLicense.Continues)) {
				ret = new LicenseManager().ActivateNewLicense(LicenseManager.ecrLicense.MainLicenseCode, "");
			}
			if (ret > 0){
				int ErrNo = 800;
				// For 1 to 7 days left the error is 800 plus the days, so 5 days gives 805. For 8
				// to 23 days it is 809. At 0 or fewer days the error is 800, and the licence
				// screen is opened after 5 s.
				if (DaysAvailable > 0){
					if (DaysAvailable < 8){
						ErrNo += DaysAvailable;
					}else{
						ErrNo = 809;
					}
					ErrorGuide.CreateError(ErrNo);	
				}else{
					ErrorGuide.CreateError(ErrNo);	
					CloseApplication.sendEmptyMessageDelayed(1, 5000L);
				}
			}
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null){
			// RestartMyApp adds the PrintInit key. Only the key's presence is checked, not its
			// value, so a restart skips the initial print.
			if (extras.containsKey("PrintInit") == false){ //no init print when restarted
				new InitPrint().StartInitPrint();
			}
		}else {
			new InitPrint().StartInitPrint();
		}
		// Asks for storage access with request code 123. The answer arrives in
		// onRequestPermissionsResult, which updates HasMemoryAccess again.
		HasMemoryAccess = PermissionRequester.getStoragePermission(this,123);
		LogCat.LogInfo("HasMemoryAccess " + HasMemoryAccess);
		StartThreads();
		// With an enabled adapter, tags are delivered to this same activity as a new intent,
		// because of the single-top flag, and reach onNewIntent. m_bEnable lets onResume and
		// onPause turn foreground dispatch on and off.
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		if ((mAdapter != null) && (mAdapter.isEnabled())) {
			LogCat.LogInfo(" NFCAdapter = Exist ");
			Intent intent = new Intent(this,getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			if (mPendingIntent != null) {
				m_bEnable = true;
				LogCat.LogInfo(" NFCAdapter = Enabled ");
			}
			IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
		}
		CustomerCard.CardReaderType = 0;
		// Text-size measuring starts 100 ms after onCreate, once the areas built above have had a
		// chance to be laid out.
		ScreenCalcHandler.postDelayed(ScreenSizeCalc,100);
		// Connecting to the TSE service is put off by 1 s, so it does not run inside onCreate.
		if (DevDefine.UseTSESpec() && GeneralSysPGM.getInstance().IsTSEConnected()) {
			Handler handler = new Handler();
			handler.postDelayed(() -> {
				WormAPI.getInstance().ConnectWormService();
			}, 1000);
		}
		if (GeneralSysPGM.getInstance().StartAutoStoreLogCat()){
			InternalScheduler.StartScheduler(9, 120, 0, 0, 9, null, 0);
		}
		// Whenever the navigation bar becomes visible, it is hidden again. This does not happen on
		// VR hardware or right after an external-app call. IsFromExtAppCall is cleared after every
		// change, so that exception lasts for a single visibility change.
		this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
				(visibility ->
				{
					  int FullScreen = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					  if (((visibility & FullScreen) == 0) && (!ModelSupport.getInstance().IsVRHardware())) {
						  if (!IsFromExtAppCall) {
							  NavigationBar.DoHideSysBar(context, this.getWindow().getDecorView());
							  LogCat.LogDebug("The navigation bar is visible");
						  }
					  }
					 IsFromExtAppCall = false;
				});
		if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
				&& (GeneralSysPGM.getInstance().UseKioskMode())) {
			KioskMode.setDeviceOwnerIfNecessary(this);
			KioskMode.setKioskModeEnabled(this, true);
		}
		// EFT protocol 2 connects its terminal with the application context. Protocol 6 connects
		// through CCVPayment with the argument 10.
		if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2){
			SixPayment.getInstance().ConnectEftDevice(getApplicationContext());
		}

		if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 6){
			CCVPayment CCV = new CCVPayment();
			CCV.ConnectEftDevice(10);
		}
		// Cloud modes 1 to 3 start processing the send queue one minute after start, unless it is
		// already running.
		if ((GeneralSysPGM.getInstance().GetCloudConnection() > 0) &&
				(GeneralSysPGM.getInstance().GetCloudConnection() < 4)&&
				(!CloudConnection.IsRunning)){
			Handler CloudStartHandler = new Handler();
			CloudStartHandler.postDelayed(CloudConnection::ExecuteCloudQueue, 60*1000); // wait a minute
		}
		// With a temporary licence on VR hardware, a stored licence file can replace it.
		// SetNewLicense runs only when CreateECRLicenseIfSame accepts the file.
		if ((ModelSupport.getInstance().IsVRHardware()) && (HasTempLicence)) {
			LicenseFileManagment licenseManagment = new LicenseFileManagment();
			String jsonString = licenseManagment.GetLicenseFile();
			if (jsonString.trim().length() != 0) {
				LicenseManager manageService = new LicenseManager(this);
				if (manageService.CreateECRLicenseIfSame(jsonString)) {
					SetNewLicense();
				}
			}
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		checkStorageManagerPermission();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request 123, the storage request from onCreate, is handled. An empty or denied
		// result clears HasMemoryAccess.
		switch (requestCode) {
			case 123: {
				// If request is cancelled, the result arrays are empty.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					HasMemoryAccess = true;
					// With access granted, a stored licence file is applied through SetNewLicense
					// when it matches this device. Without a stored file, the current licence is
					// written out instead.
					LicenseFileManagment licenseManagment = new LicenseFileManagment();
					String jsonString = licenseManagment.GetLicenseFile();
					if (jsonString.trim().length() != 0) {
						LicenseManager manageService = new LicenseManager(context);
						if (manageService.CreateECRLicenseIfSame(jsonString)) {
							SetNewLicense();
						}
					} else {
						LicenseFileManagment.StoreLicenseFile();
					}
				} else {
					HasMemoryAccess = false;
				}
				return;
			}
		}
	}


	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
	  // Returning true marks the touch as consumed, so no view gets it while DontReact is set.
	  if (DontReact){
		  return true;
	  }
	  return super.dispatchTouchEvent(ev);
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) 
	{ 
	    LogCat.LogInfo("dispatchKeyEvent " + event.getKeyCode() + " " + event.getUnicodeChar());
		// Enter ends a scanner or key-reader sequence typed in as key events, and it is always
		// consumed here. The customer entry display is the exception and receives Enter normally.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
			if (!CustEntryDisplay.getInstance().IsCustDisplay) {
				boolean isDallasCode = false;
				// On external key-reader hardware, the buffered input is tried as a key code
				// first. Only when that fails is it handled as a USB scan code.
				if (ModelSupport.getInstance().IsExternalDallasKeyHardware()) {
					isDallasCode = mDallasKey.ConvDallasCode();
				}
				if (!isDallasCode) {
					ScannerDriver.StartUSBScanCode();
				}
				return true;
			}
		}
	    return super.dispatchKeyEvent(event); 
	 }  
	 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed on mobile layouts and on models with a sensor back key. On other
		// models it re-hides the system bar and is then passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (IsMobile || ModelSupport.getInstance().HasSensorBackKey()) {
				return true;
			} else {
				NavigationBar.DoHideSysBar(this, this.getWindow().getDecorView());
			}
		}
		// Every key-down is also fed to the scanner driver, which collects input from scanners
		// that act as keyboards.
		ScannerDriver.StartKeyToScanCode(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
	
	 public boolean onKeyUp(int keyCode, KeyEvent event)
	  {
		 // Key-ups are added to the scanner driver's code buffer before being passed on.
		 ScannerDriver.AddKeyToScanCode(keyCode,event);
		return super.onKeyDown(keyCode, event);
	  }	

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		Tag mytag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		LogCat.LogInfo("onNewIntent " + intent.getAction());
		if (mytag != null) {
			// Makes room for two hex characters per ID byte plus a zero terminator, with at least
			// 20 chars. A 4-byte ID gets 20 chars and a 10-byte ID gets 21. The copy loops below
			// stop at the first zero.
			char[] NFC_ID = new char[Math.max(20, mytag.getId().length * 2 + 1)];
			StringBuffer MyID = new StringBuffer();
			Library.hex2char(NFC_ID,mytag.getId(),mytag.getId().length,true);
			boolean IsFreePass = true;
			// With no clerk signed on, the raw tag ID is always used as key input. With a clerk
			// signed on, only ACTION_TAG_DISCOVERED intents are read as cards, and other actions
			// do nothing.
			if (CurrentClerk.getInstance().IsClerkSignOn()) {
				IsFreePass = false;
				if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
					LogCat.LogTime("NFC Start ");
					Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
					MifareReader.getInstance().SetMifareReader(tagFromIntent, intent);
					CustomerElatecCard.CardInfo CardContent = MifareReader.getInstance().GetRegInformation();
					LogCat.LogTime("NFC End ");
					// A card read with status 0 but no programmed card ID is handled like a plain
					// tag: its ID is sent as key input and a tone plays. A card with a programmed
					// ID goes to StartMifareHandler with its contents.
					if (CardContent.Status == 0) {
						if (CardContent.CardIDPGM.IsZero()) {
							int x = 0;
							while ((NFC_ID[x] != 0x0)) {
								MyID.append(NFC_ID[x]);
								x++;
							}
							LogCat.LogDebug(MyID.toString());
							ReadNFCKey.sendMessage(ReadNFCKey.obtainMessage(0, MyID));
							// The tone generator is created on first use and kept for later tags.
							if (null == mTone)
								mTone = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME * 1);
							mTone.startTone(ToneGenerator.TONE_PROP_ACK);
						} else {
							Message msg = new Message();
							msg.obj = CardContent;
							StartMifareHandler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						// The read status is mapped to the error shown. ERR_CARD_READ_ERROR is
						// shown as a wrong customer-card ID, and any other non-zero status as a
						// read error. obj is a blank, so the number-only error is shown.
						if (CardContent.Status == ErrorNo.ERR_CARD_READ_ERROR) {
							msg.what = ErrorNo.ERR_CUSTCARD_WRONG_ID;
						} else {
							msg.what = ErrorNo.ERR_CARD_READ_ERROR;
						}
						msg.obj = " ";
						MainActivity.CreateExternalErrorGuide.sendMessage(msg);
					}
				}
			}
			if (IsFreePass) {
				int x = 0;
				while ((NFC_ID[x] != 0x0)) {
					MyID.append(NFC_ID[x]);
					x++;
				}
				LogCat.LogDebug(MyID.toString());
				ReadNFCKey.sendMessage(ReadNFCKey.obtainMessage(0, MyID));
				if (null == mTone)
					mTone = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME * 1);
				mTone.startTone(ToneGenerator.TONE_PROP_ACK);
			}
		}
	}

	public void onActivityResult( int requestCode, int resultCode, Intent data)
	{
		  super.onActivityResult(requestCode, resultCode, data);
		LogCat.LogDebug("MainActivity onActivityResult " + requestCode + " " + resultCode);
		  // Until overlays are allowed, each return from the settings screen asks again.
		  if ((Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) &&  requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE)  {
			  if (!Settings.canDrawOverlays(this)) {
				  checkPermission();
			  }
		  }
		  // 5 is the floor plan result and 55 is the licence screen. Result 56 from the licence
		  // screen restarts the process after 1 s, and any other result finishes the activity.
		  if (requestCode == 5){
			  FloorPlan.getInstance().UpdateFloorPlan(resultCode);
		  }else{
			  if (requestCode == 55){
  				 NavigationBar.DoShowSysBar(getMainContext(),getMainLayout().findViewById(R.id.MainScreen));
				 if (resultCode == 56){
					 Handler handler = new Handler();
					 handler.postDelayed(MainActivity::RestartMyApp, 1000);
				 }else{
					 finish();
				 }
			  }else{
				  // Request codes from 90123 up belong to TapOnMobile, and 2025 to 90122 to
				  // EvalonPayment. Each gets the raw result to match against its own requests.
				  if (requestCode >= 90123) {
					  TapOnMobile PP = TapOnMobile.getInstance();
					  PP.GetResultFromActivity(requestCode, resultCode, data);
				  }else {
					  if ((requestCode > 2024) && (requestCode < 90123)) {
						  EvalonPayment Evalon = EvalonPayment.getInstance();
						  Evalon.GetResultFromActivity(requestCode, resultCode, data);
					  }else{
						  // Code 1 is the programme screen. Cloud modes 1 to 3 upload the last
						  // programme file when it returns.
						  if (requestCode == 1){
							  if ((GeneralSysPGM.getInstance().GetCloudConnection() > 0) &&
									 (GeneralSysPGM.getInstance().GetCloudConnection() < 4)){
								  CloudConnection.ExecutePGMSend(PGMMode.LastPGMFile);
							  }
						  }
					  }
				  }
			  }
		  }
	}
  	  
  	public void onPause() 
  	{
		  // Foreground dispatch has to be turned off before the activity leaves the foreground,
		  // and onResume turns it back on.
		  if (m_bEnable) {
		 		mAdapter.disableForegroundDispatch(this);
		 	}
		LogCat.LogInfo("MainAtivity onPause " + IsFromExternal + " " + NetworkIndikator.getInstance().IsCurrentWLanLevelOK());
		// While an answer from another activity is expected, the registration is left as it is, so
		// that activity can return to it.
		if (WaitForAnswer) {
			super.onPause();
			return;
		}
		// The open registration is closed only when the WLAN level is acceptable. With a weak
		// signal, only the status is written to the journal, tagged "onPause".
		if (NetworkIndikator.getInstance().IsCurrentWLanLevelOK()){
			if (SepCheckMain.IsSepCheckDisplayed){
				SepCheckMain.getInstance().CancelByDallasKey();
			}
			// In table 12, the final status is cleared and the current check is purged, so no
			// payment is left open.
			if (RegTable.CurRegTable == 12){
				RegStatus.getInstance().ClearFinalStatus();
				RegMode.ClearRegistrationStatus();
				CurrentReg.getInstance().PurgeIndex(CurrentReg.getInstance().GetCurrentIndex().CheckNo); //no open payment. just reset it
			}
			// A busy registration outside tables 4 and 7 is closed with an automatic NB key.
			// Tables 4 and 7 are finalised with an automatic finalise key instead, where a result
			// below 500 counts as success. Only success returns to status 2 and resets the current
			// index.
			if ((RegTable.CurRegTable != 4)&&
					(RegTable.CurRegTable != 7)){
				if (RegMode.GetRegStatus() == RegMode.REGBUSY){
					NBKey NBKeyClick = new NBKey();
					if (NBKeyClick.ExecuteNBAutoKey() == 0){
						RegTable.SetNextRegStatus(2);
						CurrentReg.getInstance().GetCurrentIndex().Init();
					}
				}
			}else{
				if (new FinalizeKey().ExecuteAutoKeyNoCustEntry() < 500) {
					RegTable.SetNextRegStatus(2);
					CurrentReg.getInstance().GetCurrentIndex().Init();
				}
			}
			// An open pull-down list is force-closed, and the registration is then closed the same
			// way.
			if (RegMode.GetRegStatus() == RegMode.REGPULLDOWN){
				PullDownDisp.ForceClearPDWindow();
				NBKey NBKeyClick = new NBKey();
				if (NBKeyClick.ExecuteNBAutoKey() == 0) {
					RegTable.SetNextRegStatus(2);
					CurrentReg.getInstance().GetCurrentIndex().Init();
				}
			}
		}else{
			new NetworkLib().JMemWLanStatus("onPause");
		}
			// A pending stock-entry status bit prints its confirmation and is cleared on every
			// pause, whatever the WLAN level.
			if (RegStatus.getInstance().IsStatus(4194304)){
				new StockEntryKey().StartConfirmPrint();
				RegStatus.getInstance().ResetStatus(4194304);
				RegTable.SetNextRegStatus(2);
			}
			ClerkTransDisplay.getInstance().ClearClerkTransWindow();
			// During an external call, customer displays stay open, matching the IsFromExternal
			// rule in onResume.
			if (!IsFromExternal) {
				new CustomerDisplay().Close();
				if (ModelSupport.getInstance().IsHDMIDisplayHardware()&& GeneralSysPGM.getInstance().IsHDMICustDisplay()) {
					HDMIDisplay.CloseCustDisplay();
				}
			}
  		super.onPause();
  	  }
  	  
  	public void onResume() 
  	{
  		boolean IsListWinOpen = false;
		LogCat.LogInfo("MainAtivity onResume " + IsFromExternal);
		if (WaitForAnswer){
			WaitForAnswer = false;
			super.onResume();
			return;
		}
		// The HDMI customer display service is started after a delay: 100 ms normally, 10 s on one
		// model.
		if ((ModelSupport.getInstance().IsHDMIDisplayHardware()) && (GeneralSysPGM.getInstance().IsHDMICustDisplay()) && (!IsFromExternal)) {
			int time = 100;
			if (ModelSupport.getInstance().IsSumniD3ProHardware()){
				time = 10000;
			}
			Handler handler = new Handler();
			handler.postDelayed(() -> {
				Intent serviceIntent = new Intent();
				serviceIntent.setClassName(getMainContext(), "de.gartemex.android.cashreg.main.service.HDMIService");
				getMainContext().startService(serviceIntent);
			}, time);
		}
		// isBoundStarted is reset so ConnectDeviceService binds again after the pause.
		if (ModelSupport.getInstance().HasExternalDriverHardware() && (!IsFromExternal)){
			DeviceDriverService.isBoundStarted = false;
			DeviceDriverService.getInstance().ConnectDeviceService(getApplicationContext());
		}
		IsFromExtAppCall = false;
		if (m_bEnable) {
			 	mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
		}
		ItemDisplay.LastDept = "";
		// An open pull-down, file list or journal view keeps the screen from being reset to status
		// 550 below.
		if (RegMode.GetRegStatus() == RegMode.REGPULLDOWN)
			IsListWinOpen = true;
		if (FileListDisp.IsWindowShown())
			IsListWinOpen = true;
		if (JournalViewDisp.IsWindowShown())
			IsListWinOpen = true;
		NavigationBar.DoHideSysBar(this,this.getWindow().getDecorView());
		// Programme data is reloaded, so changes made while away take effect. The external box
		// connection is closed and an error table left showing is cleared.
		SysPGM SysPGM = new SysPGM(this);
		SysPGMData = SysPGM.GetSysPGMData();
		LoxBox.getInstance().CloseConnection();
		IsFromExternal = false;
		if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.ERRORTBL)  {
			ErrorGuide.ClearError();
		}
		if (CurrentClerk.getInstance().IsClerkSignOn()) {
			// A clerk signed on by key must still have the same key present. A blank key ID signs
			// on again with that blank ID, a different key signs the clerk off, and the same key
			// keeps the session. External-key hardware always reads as blank and resets the stored
			// IDs, so the next real read counts as new.
			if (ClerkKey.getClerkPGM().SignedByDalles){
				String DallasID = mDallasKey.GetCurrentDallasKey().trim();
				if (ModelSupport.getInstance().IsExternalDallasKeyHardware()) {
					DallasID = " ";
					DallasKey.OldDallasID = " ";
					OldDallasKey = " ";
				}
				if (DallasID.trim().length() <= 0){
					new ClerkKey().SignWithDallasKey(DallasID);
					RegTable.SetNextRegStatus(1);
				}else if (!DallasID.equals(ClerkKey.getClerkPGM().DallasID.trim())){
					new ClerkKey().DoClerkSignOff(true);
					RegTable.SetNextRegStatus(1);
				} else{
					if ((!IsListWinOpen)&&(RegTable.getInstance().GetCurrentRegTbl() != RegTable.REGBUSY)){
						RegTable.SetNextRegStatus(550);
					}
			    }
			}else{
				if ((!IsListWinOpen)&&(RegTable.getInstance().GetCurrentRegTbl() != RegTable.REGBUSY)){
					RegTable.SetNextRegStatus(550);
				}

				// A compulsory check number has priority and is requested only when the
				// registration is not busy. Otherwise house, customer number and reference number
				// are checked in that order, each setting its message and status 501, 504 or 506
				// when required.
				if (CurrentClerk.getInstance().IsCheckCompulsory()){
					if (RegTable.getInstance().GetCurrentRegTbl() != RegTable.REGBUSY){
						Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHECK_COMPULSORY);
						RegTable.SetNextRegStatus(500);
						CurrentReg.getInstance().GetCurrentIndex().Init();
					}
				}else{
					if (CurrentClerk.getInstance().IsHouseCompulsory()){
						Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
						RegTable.SetNextRegStatus(501);
					}
					if (CurrentClerk.getInstance().IsCustNoCompulsory()){
						Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
						RegTable.SetNextRegStatus(504);
					}
					if (CurrentClerk.getInstance().IsReverenceNoCompulsory()){
						Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);
						RegTable.SetNextRegStatus(506);
						CurrentReg.getInstance().GetCurrentIndex().Init();
					}
				}
			}
			// Function and department keys are rebuilt for the signed-on clerk.
			FuncDisp.ReCreateFunctionArea();
			DeptDisp.ReCreateDepartmentArea();
		}
		new DoNetCheckTrack().SetCheckTrackMaster();
		new DoNetCheckTrack().SetCLerkInterruptkMaster();
		ReceiptOnOffKey.SetPrinterOnOff();
		// Three printer slots are rebuilt on every resume, one per connection type named in the
		// comments, each with its own response handler. They are then disconnected, so no
		// connection stays open until something prints.
		BIXOLONPrinter.BixoPrinter[0] = new BIXOLONPrinter.BixoPrinterClass();
		BIXOLONPrinter.BixoPrinter[1] = new BIXOLONPrinter.BixoPrinterClass();
		BIXOLONPrinter.BixoPrinter[2] = new BIXOLONPrinter.BixoPrinterClass();

		BIXOLONPrinter.BixoPrinter[0].printer = new BixolonPrinter(this,BIXOLONPrinter.RespBTHandler,null);//insert Bluetooth Printer
		BIXOLONPrinter.BixoPrinter[1].printer = new BixolonPrinter(this,BIXOLONPrinter.RespUSBHandler,null);//insert USB Printer
		BIXOLONPrinter.BixoPrinter[2].printer = new BixolonPrinter(this,BIXOLONPrinter.RespLANHandler,null);//insert LAN Printer

		BIXOLONPrinter.DisconnectPrinter();
		LogCat.LogInfo("On Resume End " + IsFromExternal);
		super.onResume();
	    }
  		
  		@Override
  		public void onStop() 
  	  	{
			// Printer, drink dispenser, customer display, cloud and HDMI connections are closed
			// when the activity is no longer visible. onRestart reopens the drink dispenser link.
			BIXOLONPrinter.DisconnectPrinter();
			LogCat.LogInfo("MainAtivity onStop " + IsFromExternal);
			DrinkDisp.getInstance().CloseConnection();
			new CustomerDisplay().Close();
			CloudConnection.Close();
			if (ModelSupport.getInstance().IsHDMIDisplayHardware()&& GeneralSysPGM.getInstance().IsHDMICustDisplay()) {
				HDMIDisplay.CloseCustDisplay();
			}
			if (!NetworkIndikator.getInstance().IsCurrentWLanLevelOK()){
				new NetworkLib().JMemWLanStatus("onStop");
			}
  			super.onStop();
  	  	}
  		
  	
  	 public void onRestart() 
   	  {
		// Coming back from stopped clears leftover message boxes and reconnects the dispenser. The
		// TSE service is reconnected after 1 s unless the return is from an external call.
		ItemDisplay.LastDept = "";
		LogCat.LogInfo("MainAtivity onRestart " + IsFromExternal);
		Guidance.getInstance().ClearGuidanceMSGBox();
		DrinkDisp.getInstance().StartConnection();
		if (DevDefine.UseTSESpec() && GeneralSysPGM.getInstance().IsTSEConnected() && (!IsFromExternal)) {
			Handler handler = new Handler();
			handler.postDelayed(() -> {
				WormAPI.getInstance().ConnectWormService();
			}, 1000);
		}
  		super.onRestart();
   	  }
  	 
  	 public void onDestroy()
   	  {
		 LogCat.LogInfo("MainAtivity onDestroy " + IsFromExternal);
		 // Stops all background threads and servers before the process may end. The TSE unbind is
		 // wrapped because unbinding a service that is not bound throws, and that exception is
		 // ignored.
		 StopThreads();
		 BIXOLONPrinter.DisconnectPrinter();
		 if (SepCheckMain.IsSepCheckDisplayed){
				SepCheckMain.getInstance().CancelByDallasKey();
		 }
		 if (!NetworkIndikator.getInstance().IsCurrentWLanLevelOK()){
			 new NetworkLib().JMemWLanStatus("onDestroy");
		 }
		 try {
			 if (DevDefine.UseTSESpec())
				 getApplicationContext().unbindService(WormAPI.WormConnection);
		 }catch (Exception e){}
		 super.onDestroy();
   	  }
  	  
  public static Context getMainContext() 
  {
    	// Application context set in onCreate. It is null before that, so callers running during
    	// class loading cannot use it.
    	return context;
  }
  
  public static RelativeLayout getMainLayout()
  {
	  return MainLayout;
  }
  
  public static LayoutInflater getMainInflator()
  {
	  return Inflator;
  }
  
  public static void SetBaseColor(int Color)
    {
  		BaseColor = Color;
    }

  public static int GetBaseColor()
    {
  		return BaseColor;
    }
  
  public static Activity GetActivity()
  {
	  return MyActivity;
  }
  
  public static void ReleaseWakeLock()
  {
	  // Does something only while IsWakedUp is set, and clears the flag afterwards. A
	  // RuntimeException from release is ignored.
	  if (IsWakedUp){
		  PowerManager pm = (PowerManager) getMainContext().getSystemService(Context.POWER_SERVICE);
		  PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		  try{
		  	wl.release();
		  }catch (RuntimeException d){};
		  IsWakedUp = false;
	  }
  }

  public static void UpdateNFPKeyboard(final String DeptLink)
  {
	  // After 100 ms, the item window for the department link is cleared and LastDept is reset.
	  // The item keys for the current price level are then rebuilt.
	  StockOnKeyHandler.postDelayed( () ->
	  { // short delay
		  ItemDisp.ClearItemWindow(DeptLink.trim());
		  ItemDisplay.LastDept = "";
		  ItemDisp.PriceLevelItemArea();
	  } , 100);
  }

	public static void UpdateClerkKey(final LinearLayout FunctionWindow,final int StartID,final FunctionDB.FuncPGMData ClerkKey)
	{
		StockOnKeyHandler.postDelayed( () ->
		{ // short delay
			if (FunctionWindow == null)
				return;
			// Scans view IDs StartID to StartID+100, which is 101 IDs, and updates the first key
			// whose function code and record number match. A missing ID ends the scan, so keys
			// must have consecutive IDs.
			for (int count = StartID;count <= (StartID+100);count++)
			{
				KeyButton ItemKey  = FunctionWindow.findViewById(count);
				if (ItemKey != null){
					if ((ItemKey.GetFunctionCode() == ClerkKey.FunctionCode) &&
							(ItemKey.GetFuncRecordNo().trim().equals(ClerkKey.FunctionID.trim()))){
						ItemKey.SetFuncPGM(ClerkKey.ItemPGM);
						ItemKey.SetKeyString(ClerkKey.KeyName);
						ItemKey.setText(ClerkKey.KeyName.trim());
						break;
					}
				}else{
					break;
				}
			}
		} , 100);
	}

  public static void UpdateStockOnKey(final LinearLayout ItemWindow,final int StartID)
   {
	   StockOnKeyHandler.postDelayed( () ->
	   { // short delay
		   if (ItemWindow == null)
			   return;
		   // Same consecutive-ID scan. Only keys that show stock get the quantity, and only when a
		   // stock record exists (DBRecNo > 0).
		   for (int count = StartID;count <= (StartID+100);count++)
		   {
			   KeyButton ItemKey  = ItemWindow.findViewById(count);
			   if (ItemKey != null){
				   if (ItemKey.KeyHasStock()){
					   ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
					   ItemStock.Copy(StockControl.getInstance().GetCurrentStock(ItemKey.GetFuncRecordNo()));
					   if (ItemStock.DBRecNo > 0){
						   ItemKey.SetCurrentStock(ItemStock.Quantity.GetInt());
					   }
				   }
			   }else{
				   break;
			   }
		   }
	   } , 100);
   }
  
  public static void UpdateSellOutOnKey(final String RndCode,final boolean ClearStock)
  {
	  StockOnKeyHandler.postDelayed( () ->
	  { // short delay
		  int StartID = ItemDisplay.ItemKeyID;
		  // Visits every department window that has a department ID and scans its item keys from
		  // ItemKeyID. With ClearStock, every stock key is reset. Non-stock keys whose record
		  // number equals RndCode are reset, or refreshed from current stock when ClearStock is
		  // false.
		  for (int WinCount = 0; WinCount < DeptDisplay.MaxDeptSize;WinCount++){
			  if (!(ItemDisp.CurItemWindow[WinCount].DeptIDString.trim().isEmpty())){
				  for (int count = StartID;count <= (StartID+100);count++)
				  {
					  KeyButton ItemKey  = ItemDisp.CurItemWindow[WinCount].ItemWindow.findViewById(count);
					  if (ItemKey != null){
						  if (ItemKey.KeyHasStock()){
							  if (ClearStock){
								ItemKey.ResetCurrentStock();
							  }
						  }else {
							  if(ItemKey.GetFuncRecordNo().trim().equals(RndCode)) {
								  if (ClearStock) {
									  ItemKey.ResetCurrentStock();
								  } else {
									  ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
									  ItemStock.Copy(StockControl.getInstance().GetCurrentStock(ItemKey.GetFuncRecordNo()));
									  if (ItemStock.DBRecNo > 0) {
										  ItemKey.SetCurrentStock(ItemStock.Quantity.GetInt());
									  }
								  }
							  }
						  }
					  }else{
						  break;
					  }
				  }
			  }
		  }
	  } , 100);
  }
  
  public static void UpdateCurSellOutOnKey(final String RndCode,final int ViewID)
  {
	  StockOnKeyHandler.postDelayed( () ->
	  { // short delay
		  // Checks only the single view ViewID in each department window with an ID, and refreshes
		  // its stock when that key's record number equals RndCode.
		  for (int WinCount = 0; WinCount < DeptDisplay.MaxDeptSize;WinCount++){
			  if (!(ItemDisp.CurItemWindow[WinCount].DeptIDString.trim().isEmpty())){
				  KeyButton ItemKey  = ItemDisp.CurItemWindow[WinCount].ItemWindow.findViewById(ViewID);
				  if (ItemKey != null){
					  if(ItemKey.GetFuncRecordNo().trim().equals(RndCode)){
						  ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
						  ItemStock.Copy(StockControl.getInstance().GetCurrentStock(ItemKey.GetFuncRecordNo()));
						  if (ItemStock.DBRecNo > 0) {
							  ItemKey.SetCurrentStock(ItemStock.Quantity.GetInt());
						  }
					  }
				  }
			  }
		  }
	  } , 100);
  }

	private void StopThreads(){
		  	mDallasKey.StopDallasKey();
		  	MyPrintQueue.StopThread();
			ScanKey.StopThread();
		  	ECRScheduler.StopScheduler();
			NetServer.getInstance().StopServer();
			LanServerTask.getInstance().StopServer();
			// Reduced variants never start these four servers, so they are not stopped either.
			if (!IsKlaRCashLiteApp){
				CheckTrackServer.getInstance().StopServer();
				PrintDataServer.getInstance().StopServer();
				UPDService.StopServer();
		    	MessageService.StopServer();
			}
			DrinkDisp.getInstance().CloseConnection();
			CloudConnection.Close();
			TimerHandler.removeCallbacks(TimerRunnable);
			LoxBox.getInstance().CloseConnection();
		  // Blocks the calling thread for 500 ms after the stop requests.
		  try {
			  Thread.sleep(500);
		  } catch (InterruptedException e) {
			  e.printStackTrace();
		  }
	  }
	  
	  private void StartThreads(){
		  new DoNetCheckTrack().SetCheckTrackMaster();
		  new DoNetCheckTrack().SetCLerkInterruptkMaster(); 
		    // Stops everything first, so calling this again does not leave a second instance of
		    // any thread or server. This includes the 500 ms pause from StopThreads.
		    StopThreads();
		  	mDallasKey.WaitForDallasKey();
		    MyPrintQueue.StartPrintQueue();
			ScanKey.WaitScannerInput();
		  	ECRScheduler.StartScheduler();
		  	NetServer.getInstance().StartServer(this);
			LanServerTask.getInstance().StartServer(this);
			if (!IsKlaRCashLiteApp){
				CheckTrackServer.getInstance().StartServer(this);
				PrintDataServer.getInstance().StartServer(this);
				UPDService.StartServer(NetService.ExecuteNetworkService);
		    	MessageService.StartServer();
			}
			DrinkDisp.getInstance().StartConnection();
			TimerHandler.postDelayed(TimerRunnable, 1000);
	  }

	public static void RestartMyApp(){
		Intent mStartActivity = new Intent(context, MainActivity.class);
		// ProcessPhoenix starts a fresh process with this intent. The PrintInit key makes onCreate
		// skip the initial print. A clerk signed on by key is passed as its secret number.
		mStartActivity.putExtra("PrintInit", false);
		if (ClerkKey.getClerkPGM().SignedByKey) {
			mStartActivity.putExtra("CurrentClerk", ClerkKey.getClerkPGM().SecretNo.GetInt());
		}
		ProcessPhoenix.triggerRebirth(context, mStartActivity);
	}
	
	public static void ClearCalcDisp(){
		// Deletes the stored text sizes, so the next ScreenSizeCalc run measures them again.
		CalcDisplayFile mCalFile = new CalcDisplayFile(context);
		mCalFile.DeleteFile(context);
	}

	public static void RemoveKeyboardRequest(){
		FocusLayout.requestLayout();
	}

	public void SetNewLicense(){
		boolean HasLicence;
		LicenseManager licenseManager = new LicenseManager(getMainContext());
		// Fills the flags from the current licence record. Unlike onCreate, flags not in the
		// record, such as rent, cloud or full licence, keep their earlier values.
		licenseManager.GetCurrentLicense();
		MainActivity.HasWMFLicence = LicenseManager.ecrLicense.DrinkDispencer;
		MainActivity.HasEFTLicence = LicenseManager.ecrLicense.EFT;
		MainActivity.HasGuradoLicence = LicenseManager.ecrLicense.Gurado;
		MainActivity.HasReporterLicence = LicenseManager.ecrLicense.Reporter;
		MainActivity.HasNetworkLicence = LicenseManager.ecrLicense.Network;
		MainActivity.HasSwissLicence = LicenseManager.ecrLicense.KlarCashCH;
		MainActivity.HasFloorPlanLicence = LicenseManager.ecrLicense.Floorplan;
		MainActivity.HasWMFNetworkLicence = LicenseManager.ecrLicense.DrinkDispClient;
		MainActivity.HasReportClientLicence = HasNetworkLicence;
		MainActivity.HasCustomerDisplayLicence = LicenseManager.ecrLicense.CustDisplay;
		MainActivity.HasCustomerLicence = LicenseManager.ecrLicense.Customer;
		MainActivity.HasTempLicence = LicenseManager.ecrLicense.TempLicense;
		MainActivity.HasKcFiscalAppLicence = LicenseManager.ecrLicense.Fiscal;
		MainActivity.HasBakeryAppLicence = LicenseManager.ecrLicense.Bakery;
		// The licence counts as valid with a non-zero main licence ID or a temporary licence.
		if ((LicenseManager.ecrLicense.MainLicenseID == 0) && (MainActivity.HasTempLicence == false)){
			HasLicence = false;
		}else {
			HasLicence = true;
		}
		if (!HasLicence) {
			if (HasTempLicence) {
				ErrorGuide error = new ErrorGuide(context,MainLayout);
				error.CreateError(ErrorNo.ERR_NO_LICENCE);
			}else{
				// Without a valid licence, the error is shown after 1 s together with the system
				// bar. Kiosk mode is then left and the threads are stopped, and the activity
				// finishes after 5 s.
				Handler Errorhandler = new Handler();
				Errorhandler.postDelayed(() -> {
					ErrorGuide error = new ErrorGuide(context,MainLayout);
					error.CreateError(ErrorNo.ERR_NO_LICENCE);
					NavigationBar.DoShowSysBar(getMainContext(),getMainLayout().findViewById(R.id.MainScreen));
					if ((Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
							&& (GeneralSysPGM.getInstance().UseKioskMode())) {
						KioskMode.setKioskModeEnabled(GetActivity(), false);
					}
					StopThreads();
				} , 1000);
				Handler handler = new Handler();      //close MainActivity
				handler.postDelayed(this::finish, 5000);
			}
		}
	}

	public static Drawable GetDrawableForSpinner(){
		// Builds a throwaway Spinner on MyActivity to get the theme's default spinner background,
		// so MyActivity must be set.
		Spinner KeyWidthSpinner = new Spinner(MyActivity);
		return KeyWidthSpinner.getBackground();
	}

	public void checkPermission() {
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			// Opens the overlay permission screen only when overlays are not allowed yet. The
			// result comes back with ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE.
			if (!Settings.canDrawOverlays(this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
			}
		}
	}

	private void checkStorageManagerPermission() {
		// All-files access is asked for only on Android 13 or later, when it is missing and the
		// external box is configured. A failure to open the settings screen is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !Environment.isExternalStorageManager() && GeneralSysPGM.getInstance().IsLoxBoxConnected()){
			try {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent,ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
			}catch(Exception e){
			}
		}
	}
  
}
