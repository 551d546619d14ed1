/*
 * Passes register transactions to a separate signing service and keeps the signed results in
 * TSE_QRCodeDB for QR codes and receipt text. ConnectWormService binds the service and sends
 * TSE_INIT. The public methods then queue ResponceContainer entries in the static TSEContainer
 * list. One StartTSEThread worker takes each entry in turn, builds a request Bundle (item lines,
 * or the payment string from GetTSEPayment) and has the main thread send it through sendMessage.
 * The worker then waits until a WormAPIResponce handler stores the reply and sets GotReadyAnswer.
 * All state is static and shared. A TSE_START reply must come before the UPDATE or FINNISH entries
 * that use its TransActionNumber and TransActionTime.
 */
package de.gartemex.android.cashreg.library;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;

import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.JMemo.JMemoData;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB.SignaturData;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.datamanagment.TSEBackup;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.DiscountKey;
import de.gartemex.android.cashreg.main.key.TipKey;
import de.gartemex.android.cashreg.main.key.pgm.CustInquiryKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.DepositKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.RCPOKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.print.GenerateTSEInfo;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every field is static, so the instance from getInstance matters only because the queueing
 * methods and the inner AsyncTask classes are instance members; any instance works on the same
 * queue and counters.
 */
public class WormAPI {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static WormAPI CurRegInstance = null;

	/**
	 * The package, service class and action that getWormServiceIntent uses to build an explicit
	 * bind Intent; isWormServiceInstalled looks up the same package name.
	 */
	private static final String WormPackageName = "de.gartemex.android.wormapi";
	private static final String WormClassName = "de.gartemex.android.wormapi.WormService";
	private static final String WormServiceIntent = "de.gartemex.android.WormService";
	
	/**
	 * Synchronized so that two threads calling at the same time still get one shared instance.
	 */
	public static synchronized WormAPI getInstance() {
		if (CurRegInstance == null) {
			CurRegInstance = new WormAPI();
		}
		return CurRegInstance;
	}

	/**
	 * Set in onServiceConnected and cleared on disconnect; sendMessage tests isBound before using
	 * ApiService.
	 */
	public static Messenger ApiService = null;
	public static boolean isBound = false;
	/**
	 * Set true by the first TSE_INIT reply of any result code; the 40 s watchdog in sendMessage
	 * reports an error only while it is still false, and nothing here sets it back to false.
	 */
	public static boolean isInitOK = false;

	/**
	 * Handshake between the worker and the reply handler: the worker clears it before each command
	 * and spins until it turns true again, so a command with no reply holds up the whole queue.
	 */
	public static boolean GotReadyAnswer = false;
	/**
	 * sendMessage resets it to 0, the reply handler sets SuccessResult or the service's result
	 * code, and onProgressUpdate sets 0 when sending fails; the worker reads it after each wait.
	 */
	public static int ResultAnswer = 0;

	/**
	 * Request codes, sent as Message.what; the service returns the same code in msg.arg1, which
	 * the reply handler switches on.
	 */
	public static final int TSE_INIT = 0x01;
	public static final int TSE_START = 0x02;
	public static final int TSE_UPDATE = 0x03;
	public static final int TSE_FINNISH = 0x04;
	public static final int TSE_STARTFIN = 0x05;
	public static final int TSE_STARTUPDATE = 0x06;
	
	/**
	 * Export commands; their replies carry "TarData" byte chunks that the handler writes to
	 * TarBufferStream, and TSE_TransTarFilesEnd closes the file.
	 */
	public static final int TSE_ExportAllTarFiles = 0x07;
	public static final int TSE_EportTransTarFiles = 0x08;
	public static final int TSE_CLOSE_OPENTRANS = 0x09;
	public static final int TSE_TransTarFilesEnd = 0x0A;
	public static final int TSE_ExportTarFiles = 0x0B;
	
	/**
	 * TSE_CLEARDB is handled inside the worker by clearing TSE_QRCodeDB; TSE_GetTSEInfo has its
	 * reply printed through GenerateTSEInfo.
	 */
	public static final int TSE_CLEARDB = 0x14;
	public static final int TSE_GetTSEInfo = 0x0F;
	
	public static final int TSE_DoLogFile = 0x1E;
	
	/**
	 * Result codes, compared with msg.what in the reply. PublicKeyRec and SerialNoRec have the
	 * same values as ReBootResult and InitFailedResult, so a switch cannot list both of a pair as
	 * cases.
	 */
	public static final int SuccessResult = 0x01;
	public static final int ReBootResult = 0x02;
	public static final int InitFailedResult = 0x03;
	public static final int PublicKeyRec = 0x02;
	public static final int SerialNoRec = 0x03;
	public static final int InitFailedResult2 = 0x0D;
	public static final int ValidTimeError = 0x09;
	public static final int AUTHENTICATION_FAILED = 0x0B;
	public static final int INIT_UNINITIALIZED = 0x0A;
	public static final int NearValidTimeError = 0x0E;
	
	/**
	 * Kind-of-transaction codes, carried in ResponceContainer.ErrNo and used by GetTSEPayment as
	 * an index into TransType, so they must stay in the range 0 to 9.
	 */
	public static final int Beleg = 0x00;
	public static final int AVTransfer = 0x01;
	public static final int AVBestellung = 0x02;
	public static final int AVTraining = 0x03;
	public static final int AVBelegstorno = 0x04;
	public static final int AVBelegabbruch = 0x05;
	public static final int AVSachbezug = 0x06;
	public static final int AVSonstige = 0x07;
	public static final int AVRechnung = 0x08;
	public static final int AVReOpen = 0x09;
	
	/**
	 * Names indexed by kind of transaction; index 9 (AVReOpen) gives "Beleg" again, so a reopen
	 * reversal is sent with the same label as a normal receipt. An index outside 0 to 9 throws.
	 */
	private final String[] TransType = {"Beleg","AVTransfer","AVBestellung","AVTraining","AVBelegstorno","AVBelegabbruch",
		 						   "AVSachbezug","AVSonstige","AVRechnung","Beleg"};
	
	/**
	 * Number and start time of the transaction most recently opened, set by the TSE_START reply
	 * and by TSE_FINNISH entries; UPDATE and FINNISH requests send them and their replies use them
	 * to find the DB record. StartDBRec is the row id inserted by the last START reply.
	 */
	private static long TransActionNumber = 0;
	private static long TransActionTime = 0;
	private static long StartDBRec = 0;
	
	/**
	 * Index of the entry being processed, shared by the worker and the reply handler; the handler
	 * reads its OpenCt, CheckID and OpenTransActionTime, and GetTSEPayment adds payment and tax
	 * amounts into its tax registers.
	 */
	private static EIndexReg TSEIndex = new EIndexReg();
	
	/**
	 * The error banner view and whether it is attached; IsShown also ends the waits for a finish
	 * record in the QR and print methods early.
	 */
	private static TextView TSEErrorArea;
	private static boolean IsShown = false;
	
	/**
	 * TSEContainer is the work queue drained by StartTSEThread, synchronized because entries are
	 * added from the UI and background tasks. SaveContainer holds entries parked by
	 * FinnishTSESingleTransaction until WormServiceConnect finishes.
	 */
	private static List <ResponceContainer> TSEContainer = Collections.synchronizedList(new ArrayList <ResponceContainer>());
	private static List <ResponceContainer> SaveContainer = new ArrayList <ResponceContainer>();
	
	/**
	 * 0 means no error. The INIT watchdog and the reply handler's catch set 1, failed or expired
	 * init sets 2, a near-expiry certificate sets 4, and a TSE_START reply resets it to 0; while
	 * above 0 every reply shows the banner again.
	 */
	public static int TSE_ErrorCode = 0;
	/**
	 * True from the moment a worker is created until it finds the queue empty or is interrupted;
	 * each enqueuing method starts a new worker only while it is false.
	 */
	public static boolean IsRunning = false;
	
	/**
	 * Export state: StartTarFileExport methods open the stream and set IsTarFileStoreFinish false,
	 * export replies append to it and add their length to TarFileSize, and the
	 * TSE_TransTarFilesEnd reply closes it and sets the flag true again.
	 */
	private static BufferedOutputStream TarBufferStream = null;
	private static FileOutputStream TarFileStream = null;
	public static boolean IsTarFileStoreFinish = true;
	private static int TarFileSize = 0;
	
    /**
     * IsSepChkRunning is true while UpdateTSESepCheckTransactionTask sends its entries, which
     * stops a START reply from overwriting CurrentReg.GlobalIndex. IsConnectedECR is set by
     * ConnectWormService and decides between UPDATE and STARTUPDATE in several methods.
     */
    private static File JournalFile = null;
    private static boolean IsSepChkRunning = false;
    public static boolean IsConnectedECR = false;
    
    /**
     * Filled on each service connection and written as ECR_SerialNo into signature records when
     * the LAN device is in use.
     */
    private static String myMacAddress = new String();
    
	// Handle connection to the WormService
	public static ServiceConnection WormConnection = new ServiceConnection() {
		/**
		 * Connect to the WormService and create a Messenger.
		 */
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is the object that receives interactions from the Service
			ApiService = new Messenger(service);
			// WormServiceConnect polls this flag, and sendMessage returns 0 while it is false.
			isBound = true;
			LogCat.LogTSE("WormConnection " + isBound);
			// The MAC address is read once per connection, not per reply, and then reused by the
			// UPDATE, FINNISH and STARTFIN reply cases.
			myMacAddress = new NetworkLib().getLocalMacAdress(MainActivity.getMainContext());
		}

		/**
		 * Disconnect from the WormService
		 */
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// After a disconnect sendMessage returns 0 at once, and the worker's onProgressUpdate
			// then releases each queued request with result 0.
			ApiService = null;
			isBound = false;
		}
	};

	/**
	 * Queues a log-file request when a device is connected. The worker sends it and sets
	 * GotReadyAnswer itself, so the queue does not wait for this reply.
	 */
	public void SendTSEMsgStoreLogFile() {
		
		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			ResponceContainer StartContainer = new ResponceContainer();
			StartContainer.Command = TSE_DoLogFile;
			
			TSEContainer.add(StartContainer);
	
			LogCat.LogTSE("DoLogFileTransaction ");
			
			// IsRunning is read here without a lock; the worker clears it under the list's lock
			// once it finds the list empty, so an entry added after that is picked up by a new
			// worker.
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
    
	/**
	 * Exports the range StartNum to EndNum into "<Date>.TAR" in SourceDirectory. The stream is
	 * opened first because the export replies write straight into TarBufferStream; the request
	 * goes out through sendMessage, not the queue.
	 */
	public void StartTarFileExport4DSFInVK(File SourceDirectory, long StartNum, long EndNum, boolean IsFromScheduler, String Date) {
		JournalFile = new File(SourceDirectory, Date + ".TAR");
		
        TarFileSize = 0;
        // The file is only created when missing; an existing one is truncated by the
        // FileOutputStream below, so a repeat export for the same date replaces its content.
        if (JournalFile.exists() == false) {
        	try {
				JournalFile.createNewFile();
			} catch (IOException e) {
				LogCat.LogTSE("TarFileExport Can't Create File " + JournalFile.toString());
				IsTarFileStoreFinish = true;
				return;
			}
        }

        try {
				TarBufferStream = new BufferedOutputStream(new FileOutputStream(JournalFile));
				
        } catch (FileNotFoundException fNFE) {
			LogCat.LogTSE("TarFileExport Can't Create OutputStream " + JournalFile.toString());
			IsTarFileStoreFinish = true;
			return;
        }
        
		Bundle Request = new Bundle();
		
		Request.putLong("StartNum" , StartNum);
		Request.putLong("EndNum" , EndNum);
		
		// sendMessage returns 0 when the service is not bound or the send throws; the flag is then
		// set back to finished and no guidance box is shown.
		if (WormAPI.sendMessage(TSE_ExportTarFiles, Request) == 0) {
			IsTarFileStoreFinish = true;
			return;
		}
		
		IsTarFileStoreFinish = false;
		
		// Scheduled exports run without the on-screen restore box; manual ones show it with the
		// file name.
		if (IsFromScheduler == false) {
			Guidance.getInstance().CreateExtendGuidanceMSGBox(Guidance.REC_START_RESTORE, MainActivity.getMainContext(), MainActivity.getMainLayout(), JournalFile.getName());
		}
	}
	
	/**
	 * Exports to a file named after ClockLib.GetVMPDate plus ".TAR". For a USB target the
	 * USBMemory helper checks, creates and opens the file; otherwise plain file I/O is used as in
	 * StartTarFileExport4DSFInVK.
	 */
	public void StartTarFileExport(File SourceDirectory,boolean IsTransExport, boolean isUSBMemory) {
		ClockLib ClLib = new ClockLib();
		String FileName = ClLib.GetVMPDate() + ".TAR";
		JournalFile = new File(SourceDirectory, FileName);
		
        TarFileSize = 0;
        if (isUSBMemory == true) {
        	USBMemory USBStick = new USBMemory();
			
			// Creation is only tried when the file does not exist, because of the short-circuit
			// &&; failing to create it stops the export with the finish flag set.
			if ((USBStick.exists(SourceDirectory, FileName) == false) &&
				(USBStick.createNewFile(JournalFile) == false)) {
					LogCat.LogTSE("TarFileExport Can't Create File " + JournalFile.toString());
					IsTarFileStoreFinish = true;
					return;
			}

			TarBufferStream = USBStick.BufferOutputStream(JournalFile);
        } else {
        	if (JournalFile.exists() == false) {
        		try {
					JournalFile.createNewFile();
				} catch (IOException e) {
					LogCat.LogTSE("TarFileExport Can't Create File " + JournalFile.toString());
					IsTarFileStoreFinish = true;
					return;
				}
        	}
        	try {
				TarBufferStream = new BufferedOutputStream(new FileOutputStream(JournalFile));
        	} catch (FileNotFoundException fNFE) {
				LogCat.LogTSE("TarFileExport Can't Create OutputStream " + JournalFile.toString());
				IsTarFileStoreFinish = true;
				return;
        	}
        }
        
		Bundle Request = new Bundle();
		
		// The service receives the target path and the transaction flag; IsTransExport picks
		// TSE_EportTransTarFiles, otherwise TSE_ExportAllTarFiles is used.
		Request.putBoolean("IsTransExport", IsTransExport);
		Request.putString("JournalFile",JournalFile.toString());
		
		if (IsTransExport == true) {
			if (WormAPI.sendMessage(TSE_EportTransTarFiles, Request) == 0) {
				IsTarFileStoreFinish = true;
				return;
			}
		} else {
			if (WormAPI.sendMessage(TSE_ExportAllTarFiles, Request) == 0) {
				IsTarFileStoreFinish = true;
				return;
			}
		}
		
		IsTarFileStoreFinish = false;
		
		Guidance.getInstance().CreateExtendGuidanceMSGBox(Guidance.REC_START_RESTORE, MainActivity.getMainContext(), MainActivity.getMainLayout(), JournalFile.getName());	
	}
	
	/**
	 * Returns 1 once the message is handed to ApiService and 0 when unbound or on RemoteException.
	 * Each call builds a new reply Messenger on a new WormAPIResponce, whose no-argument Handler
	 * attaches to the calling thread's Looper, so callers run it on the main thread.
	 */
	public static int sendMessage(int ActCode, Bundle Request) {

		if (isBound == false) return 0;
		
		Message SendMsg = Message.obtain();
		ResultAnswer = 0;
		SendMsg.replyTo = new Messenger(new WormAPIResponce());
		SendMsg.what = ActCode;
		// In LAN mode the device address and the register's MAC address are added, and arg1 and
		// arg2 get fixed values; without LAN mode both stay 0.
		if (GeneralSysPGM.getInstance().UseLanTSE()) {
			Request.putBoolean("UseLanTSE", true);
			Request.putString("LanTSE_IP", GeneralSysPGM.getInstance().GetLanTSEIPAddress());
			Request.putString("MacAddress",(new NetworkLib().getLocalMacAdress()));
			SendMsg.arg1 = 0x10;
			SendMsg.arg2 = 0x33;
		}
		SendMsg.setData(Request);
		
		// Only requests with a non-blank "Type" are logged with their data; START and
		// CLOSE_OPENTRANS send a single blank Type and are therefore not logged here.
		if (!Request.isEmpty()) {
			String Type = Request.getString("Type"); 
			if ((Type != null) && (Type.trim().isEmpty() == false)) {
				LogCat.LogTSEReq(Request.getString("Type") + " " + Request.getString("Data"));
			}
		}

		try {
			ApiService.send(SendMsg);

			// For TSE_INIT a watchdog runs after 40 * 1000 = 40000 ms on the calling thread's
			// Looper; if isInitOK is still false it frees the UI, releases any waiting worker,
			// shows the banner and sets error code 1.
			if (ActCode == WormAPI.TSE_INIT) {
				
				// Show the TSE error if no init answer arrives in time
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	if (isInitOK == false) {
							MainActivity.DontReact = false;
							GotReadyAnswer = true;
							DisplayTSEErrorMsg();
							WormAPI.TSE_ErrorCode = 1;
							if (TSEBackup.isClearing == false) {
								Guidance.getInstance().ClearGuidanceMSGBox();
							}
	                	}
	                }
	            }, 40 * 1000);
			}
		} catch (RemoteException e) {
			// A failed send returns 0; the worker's onProgressUpdate then releases the queue
			// because no reply will follow.
			e.printStackTrace();
			return 0;
		}
		
		return 1;
	}
	
	/**
	 * Queues a request to close open transactions; the worker sends it without waiting for a
	 * reply.
	 */
	public void CloseAllOpenTransaction() {
		
		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			ResponceContainer StartContainer = new ResponceContainer();
			StartContainer.Command = TSE_CLOSE_OPENTRANS;
			
			TSEContainer.add(StartContainer);
	
			LogCat.LogTSE("CloseAllOpenTransaction ");
			
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	
	/**
	 * Queues a START for the check. Synchronized on the instance like the other queueing methods,
	 * so entries from different callers keep the order in which the calls were made.
	 */
	synchronized public void StartTSETransaction(EIndexReg CurIndex) {
		
		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			ResponceContainer StartContainer = new ResponceContainer();
			StartContainer.Command = WormAPI.TSE_START;
			StartContainer.RspIndex.Copy(CurIndex);
			
			TSEContainer.add(StartContainer);
	
			LogCat.LogTSE("StartTSETransaction " + CurIndex.CheckID);
			
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * OpenCt above 1 or ECR mode sends an UPDATE to the running transaction; otherwise a
	 * STARTUPDATE is queued, which the worker sends as STARTFIN, so it opens and closes its own
	 * record. Example: OpenCt 1 without ECR gives STARTUPDATE.
	 */
	synchronized public void UpdateTSETransaction(EIndexReg CurIndex, List <EDetailReg> NewDetails) {

		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			ResponceContainer UpdateContainer = new ResponceContainer();
			if ((CurIndex.OpenCt > 1) || WormAPI.IsConnectedECR) {
				UpdateContainer.Command = WormAPI.TSE_UPDATE;
			} else {
				UpdateContainer.Command = WormAPI.TSE_STARTUPDATE;
			}
			// Slot 0 holds the new details and slot 1 null; the worker always reads get(0) and
			// get(1), and both detail builders accept null, so the null keeps get(1) from
			// throwing.
			UpdateContainer.RspAllDetail.add(NewDetails);
			UpdateContainer.RspAllDetail.add(null);
			UpdateContainer.RspIndex.Copy(CurIndex);
			
			TSEContainer.add(UpdateContainer);
			
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	
	/**
	 * Queues an optional item update and then the final entry. KindOfTransaktion travels in ErrNo
	 * and selects the TransType label and tax handling in GetTSEPayment.
	 */
	synchronized public void FinnishTSETransaction(EIndexReg CurIndex, List <EDetailReg> FinDetails, List <EDetailReg> DiscDetails, int KindOfTransaktion) {

		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			
			// The item update is only queued for checks opened more than once (OpenCt above 1).
			if ((CurIndex.OpenCt > 1) || ((CurIndex.Status.IsReOpenSTS()) && (CurIndex.OpenCt > 1))) {
				
				// HasUpdateDtls stays true, so the first detail of a non-empty FinDetails already
				// passes the test: the loop queues exactly one update and stops, and queues none
				// for an empty list.
				boolean HasUpdateDtls = true;
				
				for (EDetailReg Dtl : FinDetails) {
					if ((DTLTYPE.IsTSEItemDtlType(Dtl.DtlType) == true) || (HasUpdateDtls == true)) {
						ResponceContainer UpdateContainer = new ResponceContainer();
						// Unlike UpdateTSETransaction, ECR mode here gives STARTUPDATE. Example:
						// OpenCt 2 without ECR gives UPDATE; OpenCt 2 with ECR gives STARTUPDATE.
						if ((CurIndex.OpenCt > 1) && (WormAPI.IsConnectedECR == false)) {
							UpdateContainer.Command = WormAPI.TSE_UPDATE;
						} else {
							UpdateContainer.Command = WormAPI.TSE_STARTUPDATE;
						}
						UpdateContainer.RspAllDetail.add(FinDetails);
						UpdateContainer.RspAllDetail.add(DiscDetails);
						// For CheckSTS 2 a third slot holds new EDetailReg objects built from each
						// discount detail. The worker passes it to GetSetmenuDiscountItems, which
						// sets discount flags on its input, so slot 1 is not changed by it.
						if (CurIndex.CheckSTS == 2) {
							List <EDetailReg> CopyDetails = new ArrayList<EDetailReg>();
							for (EDetailReg CpyDtl : DiscDetails) {
								EDetailReg DiscDtl = new EDetailReg(CpyDtl);
								CopyDetails.add(DiscDtl);
							}
							UpdateContainer.RspAllDetail.add(CopyDetails);
						}
						UpdateContainer.RspIndex.Copy(CurIndex);
						
						TSEContainer.add(UpdateContainer);
						
						break;
					}
					if (DTLTYPE.IsTSEFinalizeType(Dtl.DtlType) == true) {
						break;
					}
				}
			}
			
			ResponceContainer FinContainer = new ResponceContainer();
			// A full cancel (AVBelegabbruch) is sent as UPDATE. CancelTSETransaction empties
			// DiscDetails first, so the worker finds no item lines and sends a "Kassenbeleg-V1"
			// payment record labelled AVBelegabbruch with zero taxes.
			if (KindOfTransaktion == WormAPI.AVBelegabbruch) {
				FinContainer.Command = WormAPI.TSE_UPDATE;
			} else {
				FinContainer.Command = WormAPI.TSE_FINNISH;
			}
			
			// ErrNo carries the kind of transaction here, not an error number; GetTSEPayment reads
			// it as the TransType index.
			FinContainer.ErrNo	 = KindOfTransaktion;
			FinContainer.RspIndex.Copy(CurIndex);
			FinContainer.RspDetails.addAll(FinDetails);
			FinContainer.RspAllDetail.add(DiscDetails);
			FinContainer.RspAllDetail.add(null);
			
			TSEContainer.add(FinContainer);

			LogCat.LogTSE("FinnishTSETransaction " + CurIndex.CheckID + " " + IsRunning);
			
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Closes a check moved to another register or a staff account: FINNISH with kind AVSachbezug
	 * when IsPersNo is set, otherwise AVTransfer; the details serve as payment input and as item
	 * slot 0.
	 */
	synchronized public void TransferTransaction(EIndexReg CurIndex, List <EDetailReg> NewDetails, boolean IsPersNo) {
		
		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			ResponceContainer FinContainer = new ResponceContainer();
			FinContainer.Command = WormAPI.TSE_FINNISH;
			if (IsPersNo == true) {
				FinContainer.ErrNo	 = WormAPI.AVSachbezug;
			} else {
				FinContainer.ErrNo	 = WormAPI.AVTransfer;
			}
			FinContainer.RspIndex.Copy(CurIndex);
			FinContainer.RspDetails.addAll(NewDetails);
			FinContainer.RspAllDetail.add(NewDetails);
			FinContainer.RspAllDetail.add(null);
			
			TSEContainer.add(FinContainer);
			
			LogCat.LogTSE("TransferTransaction ");
			
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * STARTFIN opens and closes a transaction in one request with kind Beleg; only RspDetails is
	 * filled because the worker builds just the payment string for this command.
	 */
	synchronized public void FinnishTSESingleTransaction(EIndexReg CurIndex, List <EDetailReg> FinDetails) {

		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			ResponceContainer FinContainer = new ResponceContainer();
			FinContainer.Command = WormAPI.TSE_STARTFIN;
			FinContainer.ErrNo	 = WormAPI.Beleg;
			FinContainer.RspIndex.Copy(CurIndex);
			FinContainer.RspDetails.addAll(FinDetails);
			
			TSEContainer.add(FinContainer);
	
			LogCat.LogTSE("FinnishTSESingleTransaction ");
			
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * The same single-request close as FinnishTSESingleTransaction but labelled AVSonstige, which
	 * also makes GetTSEPayment report zero taxes.
	 */
	synchronized public void FinnishTSEOthersTransaction(EIndexReg CurIndex, List <EDetailReg> FinDetails) {

		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			ResponceContainer FinContainer = new ResponceContainer();
			FinContainer.Command 	= WormAPI.TSE_STARTFIN;
			FinContainer.ErrNo	 	= WormAPI.AVSonstige;
			FinContainer.RspIndex.Copy(CurIndex);
			FinContainer.RspDetails.addAll(FinDetails);
			
			TSEContainer.add(FinContainer);
	
			LogCat.LogTSE("FinnishTSESingleTransaction ");
			
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	
	/**
	 * With SaveDtl the entry goes to SaveContainer and no worker is started;
	 * WormServiceConnect.onPostExecute moves saved entries into the queue after the connection
	 * attempt.
	 */
	synchronized public void FinnishTSESingleTransaction(EIndexReg CurIndex, EDetailReg FinDetail, boolean SaveDtl) {

		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			List<EDetailReg> FinDetails = new ArrayList<EDetailReg>();
			FinDetails.add(FinDetail);
			ResponceContainer FinContainer = new ResponceContainer();
			FinContainer.Command = WormAPI.TSE_STARTFIN;
			FinContainer.ErrNo	 = WormAPI.Beleg;
			FinContainer.RspIndex.Copy(CurIndex);
			FinContainer.RspDetails.addAll(FinDetails);
			if (SaveDtl == true) {
				SaveContainer.add(FinContainer);
			} else {
				TSEContainer.add(FinContainer);
		
				LogCat.LogTSE("FinnishTSESingleTransaction ");
				
				if (IsRunning == false) {
					StartTSEThread StartTSE = new StartTSEThread();
					StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}	
		}
	}
	
	/**
	 * The split is worked out in UpdateTSESepCheckTransactionTask on the thread pool because that
	 * task blocks while it waits for START replies.
	 */
	synchronized public void UpdateTSESepCheckTransaction(ResponceContainer RspContainer) {

		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			UpdateTSESepCheckTransactionTask RunUpdateSepCheckTask = new UpdateTSESepCheckTransactionTask();
			
			RunUpdateSepCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RspContainer);
		}
	}

	/**
	 * Moves details between checks. A source with OpenCt at most 1 is only finished. Otherwise,
	 * when OldDetails is not empty, the source gets a reversing update and a finish, and the
	 * destination gets a STARTUPDATE with AllDetails. With OpenCt above 1 and no old details
	 * nothing is queued.
	 */
	synchronized public void UpdateTSETransferTransaction(EIndexReg SourceIndex, EIndexReg DestIndex, List <EDetailReg> OldDetails, List <EDetailReg> AllDetails) {

		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			ResponceContainer SourceContainer = new ResponceContainer();
			List <EDetailReg> UpdateDetails = new ArrayList<EDetailReg>();
			
			if (SourceIndex.OpenCt <= 1) {
				SourceContainer.Command = WormAPI.TSE_FINNISH;
				SourceContainer.RspIndex.Copy(SourceIndex);
				SourceContainer.ErrNo	 = WormAPI.Beleg;
				// Tax registers are zeroed and RspDetails stays empty, so GetTSEPayment adds
				// nothing and the finish carries zero amounts.
				SourceContainer.RspIndex.ClearTaxAmount();
				
				TSEContainer.add(SourceContainer);
				
				if (IsRunning == false) {
					StartTSEThread StartTSE = new StartTSEThread();
					StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				
				// In ECR mode the global index's transaction number is zeroed once the source
				// finish is queued.
				if (IsConnectedECR) {
					CurrentReg.GlobalIndex.TransActionNumber = 0;
				}
			} else if (OldDetails.size() > 0) {
				// Reverse the moved details on the source check
				for (EDetailReg Dtl : OldDetails) {
					// Each moved detail is copied with its quantity negated, e.g. 2 becomes -2, so
					// the source update records the removal without touching the caller's details.
					EDetailReg SrcDtl = new EDetailReg();
					SrcDtl.CopySrcDetail(Dtl);
					SrcDtl.Quantity.ChangeSign();
					UpdateDetails.add(SrcDtl);
				}
				SourceContainer.RspAllDetail.add(UpdateDetails);
				SourceContainer.RspAllDetail.add(null);
				if (IsConnectedECR) {
					SourceContainer.Command = WormAPI.TSE_STARTUPDATE;
				} else {
					SourceContainer.Command = WormAPI.TSE_UPDATE;
				}
				SourceContainer.RspIndex.Copy(SourceIndex);
				
				TSEContainer.add(SourceContainer);
				
				if (IsRunning == false) {
					StartTSEThread StartTSE = new StartTSEThread();
					StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				
				// A new container is needed because the previous one is already in the queue and
				// changing it would change the queued entry.
				SourceContainer = new ResponceContainer();
				SourceContainer.Command = WormAPI.TSE_FINNISH;
				SourceContainer.RspIndex.Copy(SourceIndex);
				SourceContainer.ErrNo	 = WormAPI.Beleg;
				SourceContainer.RspIndex.ClearTaxAmount();
				
				TSEContainer.add(SourceContainer);
				
				if (IsRunning == false) {
					StartTSEThread StartTSE = new StartTSEThread();
					StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				
				ResponceContainer DestContainer = new ResponceContainer();
				DestContainer.Command = WormAPI.TSE_STARTUPDATE;
				DestContainer.RspIndex.Copy(DestIndex);
				DestContainer.RspAllDetail.add(AllDetails);
				DestContainer.RspAllDetail.add(null);
				
				TSEContainer.add(DestContainer);
				
				if (IsRunning == false) {
					StartTSEThread StartTSE = new StartTSEThread();
					StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				
				// StartTSETransaction is synchronized on the same instance; Java monitors are
				// reentrant, so this nested call does not block.
				if (IsConnectedECR) {
					StartTSETransaction(DestIndex);
				}
			}
		}
	}

	/**
	 * Edits the caller's lists in place. A partial cancel keeps only cancelled item lines that are
	 * not later-price items and finishes as AVBelegstorno; a complete cancel empties both lists
	 * and finishes as AVBelegabbruch.
	 */
	synchronized public void CancelTSETransaction(EIndexReg CurIndex, List <EDetailReg> FinDetails, List <EDetailReg> DiscDetails, boolean IsComplete) {

		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			if (IsComplete == false) {
				List <EDetailReg> NewFinDetails = new ArrayList<EDetailReg>();
				
				for (EDetailReg Dtls : FinDetails) {
					if ((DTLTYPE.IsItemDtlType(Dtls.DtlType)) && (Dtls.Status.IsCancelSTS()) && (!Dtls.Status.IsLaterPriceItem())) {
						// The caller's own detail objects are negated and their flags reduced, not
						// copies, so the caller sees these changes afterwards.
						Dtls.Quantity.ChangeSign();
						
						// Keep only the set, refund and house flags of the cancelled item
						boolean MainSTS = Dtls.Status.IsMainSetItemSTS();
						boolean DepenceSTS = Dtls.Status.IsDepenceSetItem();
						boolean RefoundSTS = Dtls.Status.IsRefundSTS();
						boolean HouseSTS = Dtls.Status.IsHouseBonSTS();
						
						Dtls.Status.Clear();
						
						if (MainSTS) {
							Dtls.Status.SetMainSetItemSTS();
						}
						if (DepenceSTS) {
							Dtls.Status.SetDepenceSetItem();
						}
						if (RefoundSTS) {
							Dtls.Status.SetRefundSTS();
						}
						if (HouseSTS) {
							Dtls.Status.SetHouseBonSTS();
						}
						
						NewFinDetails.add(Dtls);
					}
				}
				// FinDetails can be cleared first because NewFinDetails still holds the kept
				// objects; they are then put back as the only content.
				FinDetails.clear();
				DiscDetails.clear();
				FinDetails.addAll(NewFinDetails);
			} else {
				FinDetails.clear();
				DiscDetails.clear();
			}
			
			FinnishTSETransaction(CurIndex, FinDetails, DiscDetails, (IsComplete ? WormAPI.AVBelegabbruch : WormAPI.AVBelegstorno));
		}
	}

	/**
	 * Sends one detail as a single STARTFIN; in GetTSEPayment the MNYDEC case puts its Discount
	 * into cash and, after clearing the index taxes, into the tax-free column.
	 */
	synchronized public void MnyDecTSETransaction(EIndexReg CurIndex, EDetailReg MnyDecDetail) {

		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			ResponceContainer FinContainer = new ResponceContainer();
			List <EDetailReg> MnyDecDtls = new ArrayList<EDetailReg>();
			
			MnyDecDtls.add(MnyDecDetail);
			FinContainer.Command = WormAPI.TSE_STARTFIN;
			FinContainer.ErrNo	 = WormAPI.Beleg;
			FinContainer.RspIndex.Copy(CurIndex);
			FinContainer.RspDetails.addAll(MnyDecDtls);
			
			TSEContainer.add(FinContainer);
	
			LogCat.LogTSE("MnyDecTSETransaction ");
			
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Splits one check into several. Position 0 is the original; details whose DtlPos names
	 * another position are moved there. New checks get a START and the task waits for its reply.
	 * Each position then gets a STARTUPDATE, plus a finish when CheckSTS is 2, all queued together
	 * at the end.
	 */
	public class UpdateTSESepCheckTransactionTask extends AsyncTask <Object, Object, Void> {
		protected Void doInBackground(Object... params) {
			
			ResponceContainer SepChecks = new ResponceContainer();
			ResponceContainer RspContainer = (ResponceContainer)params[0];
			List <ResponceContainer> SepTSEContainer = new ArrayList <ResponceContainer>();
			
			// Without a first index there is no open time to copy to the new checks, so the task
			// does nothing.
			if (RspContainer.RspAllIndex.size() == 0) return null;
			if (RspContainer.RspAllIndex.get(0) == null) return null;
			
			// The original check's open time, later stamped on every new check as its transaction
			// and open time.
			long OpenCheckTime = RspContainer.RspAllIndex.get(0).OpenTransActionTime;
			int maxpos = RspContainer.RspAllIndex.size() - 1;
			
			// Set true at the start so that, if no START has to be sent, nothing waits on an older
			// false value.
			GotReadyAnswer = true;
			
			// One empty index and one empty list per position, 0 to maxpos, so that set(loop) and
			// get(DtlPos) work; a DtlPos outside that range throws inside the try below and is
			// only logged.
			for (int loop = 0; loop <= maxpos; loop++) {
				List <EDetailReg> AllDtls = new ArrayList<EDetailReg>();
				EIndexReg Index = new EIndexReg();
				
				SepChecks.RspAllIndex.add(Index);
				SepChecks.RspAllDetail.add(AllDtls);
			}

			for (int loop = maxpos; loop >= 0; loop--) {
				// Positions whose index has CheckID 0 keep the blank EIndexReg and are skipped by
				// the later loops.
				if (RspContainer.RspAllIndex.get(loop).CheckID != 0) {
						SepChecks.RspAllIndex.set(loop, RspContainer.RspAllIndex.get(loop));
						
						if (RspContainer.RspAllDetail.size() > 0) {
							try {
								for (EDetailReg Dtls : RspContainer.RspAllDetail.get(loop)) {
									LogCat.LogDebug("SepChecks " + loop + " " + Dtls.ItemName + " " + Dtls.DtlPos);
									EDetailReg SubDtl = new EDetailReg();
									
									SubDtl.CopySrcDetail(Dtls);
									if (DTLTYPE.IsFinalizeType(SubDtl.DtlType) == false) {
										// Details already at their own position are not carried
										// over; the update lists hold only the moves. Example: a
										// quantity 1 detail in list 0 with DtlPos 2 puts a -1 copy
										// into list 2 and the detail itself into list 0.
										if (Dtls.DtlPos != loop) {
											SubDtl.Quantity.ChangeSign();
											// Later-price, new-price and discount-calc flags are
											// cleared on both the copy and the caller's detail.
											if ((SubDtl.Status.IsLaterPriceItem() == true) ||
												(SubDtl.Status.IsNewPriceItem() == true) ||
												(SubDtl.Status.IsCalcDiscSTS() == true)) {
												SubDtl.Status.Clear();
												Dtls.Status.Clear();
											}
											SepChecks.RspAllDetail.get(Dtls.DtlPos).add(SubDtl);
											SepChecks.RspAllDetail.get(loop).add(Dtls);
										}
									}
								}
							} catch (java.lang.Exception E) {
								LogCat.LogTSE("RspAllDetail at " + loop + " is empty");
							}
						}
				}
			}

			// Finalize details (payments and totals) are appended after the moves so each
			// position's list ends with them.
			for (int loop = 0; loop <= maxpos; loop++) {
				for (EDetailReg Dtls : RspContainer.RspAllDetail.get(loop)) {
					if (DTLTYPE.IsFinalizeType(Dtls.DtlType)) {
						SepChecks.RspAllDetail.get(loop).add(Dtls);
					}
				}
			}
			
			// Runs from the highest position down to 0, so new checks are opened and filled before
			// the original is updated.
			for (int loop = maxpos; loop >= 0; loop--) {
				IsSepChkRunning = true;
				EIndexReg CurIndex = SepChecks.RspAllIndex.get(loop);
				if (CurIndex.CheckID != 0) {
					
					// A check at position above 0 with OpenCt 1 was created by the split and needs
					// its own transaction; in ECR mode no START is sent from here.
					if ((CurIndex.OpenCt == 1) && (loop > 0)) {
						if (WormAPI.IsConnectedECR == false) {
							ResponceContainer StartContainer = new ResponceContainer();
							StartContainer.Command = WormAPI.TSE_START;
							StartContainer.RspDetails.addAll(SepChecks.RspAllDetail.get(loop));
							StartContainer.RspAllDetail.add(SepChecks.RspAllDetail.get(loop));
							StartContainer.RspAllDetail.add(null);
							StartContainer.RspAllDetail.add(null);
								
							StartContainer.RspIndex.Copy(CurIndex);
							
							TSEContainer.add(StartContainer);

							if (IsRunning == false) {
								StartTSEThread StartTSE = new StartTSEThread();
								StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}

							// The 200 ms sleep gives the worker time to take the START and clear
							// GotReadyAnswer; then this background thread polls every 50 ms with
							// no timeout until the START reply sets it.
							try {
								Thread.sleep(200);
								while (GotReadyAnswer == false) {
									Thread.sleep(50);
								}
								// TransActionNumber now holds the number from the START reply for
								// this new check.
								CurIndex.TransActionNumber = TransActionNumber;
								CurIndex.TransActionTime   = OpenCheckTime;
								CurIndex.OpenTransActionTime = OpenCheckTime;
								LogCat.LogTSE("OpenSepCheck Responce "	+ CurIndex.CheckNo.toFormatedString(6) + " " + CurIndex.TransActionNumber + " " + CurIndex.TransActionTime);
								
								// Split checks with CheckSTS 2 are not written back to CurrentReg;
								// the others are stored so the register keeps their new
								// transaction data.
								if (CurIndex.CheckSTS != 2) {
									CurrentReg.getInstance().PutIndex(CurIndex.CheckNo, CurIndex);
								}
								
							} catch (Exception Exp) {
								Exp.printStackTrace();
							}
						}
					}
					// Both slots hold the same list: the worker reads slot 0 for item lines and
					// slot 1 for subtotal-discount lines, which it only builds for CheckSTS 2.
					ResponceContainer UpdateContainer = new ResponceContainer();
					UpdateContainer.Command = WormAPI.TSE_STARTUPDATE;
					UpdateContainer.RspAllDetail.add(SepChecks.RspAllDetail.get(loop));
					UpdateContainer.RspAllDetail.add(SepChecks.RspAllDetail.get(loop));
					UpdateContainer.RspIndex.Copy(CurIndex);
					
					SepTSEContainer.add(UpdateContainer);

					// CheckSTS 2 checks are also closed; in ECR mode as STARTFIN, a transaction of
					// its own, otherwise as FINNISH of the one just updated.
					if (CurIndex.CheckSTS == 2) {
						ResponceContainer FinContainer = new ResponceContainer();
						if (IsConnectedECR) {
							FinContainer.Command  = WormAPI.TSE_STARTFIN;
						} else {
							FinContainer.Command  = WormAPI.TSE_FINNISH;
						}
					
						FinContainer.RspDetails.addAll(SepChecks.RspAllDetail.get(loop));
						FinContainer.RspAllDetail.add(SepChecks.RspAllDetail.get(loop));
						FinContainer.RspAllDetail.add(null);
						FinContainer.RspAllDetail.add(null);
						FinContainer.RspIndex.Copy(CurIndex);
						
						LogCat.LogTSE("FinSepCheck Responce " + CurIndex.TransActionNumber + " " + CurIndex.TransActionTime);
						
						SepTSEContainer.add(FinContainer);
					}
				}
			}
			
			// One addAll on the synchronized list puts all updates and finishes into the queue
			// under a single lock, so no other entry can come between them.
			if (SepTSEContainer.isEmpty() == false) {
				TSEContainer.addAll(SepTSEContainer);
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
        protected void onPostExecute(Void v) {
			// Entries were added from the background thread without starting a worker, so one is
			// started here on the main thread if none runs.
			IsSepChkRunning = false;
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
        }
	} 
	
	/**
	 * Reverses a reopened check: it queues a START for NewIndex, builds reversal lines from the
	 * journal records with JMemoID 9001, loads their tax amounts into OldIndex, and queues a
	 * STARTFIN labelled AVReOpen, for which GetTSEPayment negates taxes and payments.
	 */
	public class UpdateTSEReOpenTransactionTask extends AsyncTask <Object, Object, Void> {
		protected Void doInBackground(Object... params) {
			
			DiscCalcLibrary DiscLib = new DiscCalcLibrary();
			
			EIndexReg OldIndex = new EIndexReg();
			EIndexReg NewIndex = new EIndexReg();
			OldIndex.Copy((EIndexReg)params[0]);
			NewIndex.Copy((EIndexReg)params[1]);
			List <JMemoData> JMemData = (List<JMemoData>)params[2];
			List <EDetailReg> VoidDtls = new ArrayList<EDetailReg>();
			ResponceContainer StartContainer = new ResponceContainer();
			
			StartContainer.Command = WormAPI.TSE_START;
			StartContainer.RspIndex.Copy(NewIndex);
			TSEContainer.add(StartContainer);
			
			// The START is queued and the worker started before the lines are built, so it can
			// already be sent while this loop runs.
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
			for (JMemoData JData : JMemData) {
				if (JData.JMemoID == 9001) {
					if (DTLTYPE.IsTSEItemDtlType(JData.DtlType)) {
						EDetailReg CpyDetail = new EDetailReg();
						EDetailReg AddData = new EDetailReg();
						EDetailReg VoidData = DiscLib.CreateJMemDetail(JData);

						AddData.CopySrcDetail(VoidData);
						// A discounted item gets an extra negated line with its discount flag
						// reset, placed before the item's own reversal line.
						if (VoidData.Status.IsDiscountSTS()) {
							EDetailReg VoidDiscData = new EDetailReg();
							EDetailReg AddDiscData = new EDetailReg();

							VoidDiscData.CopySrcDetail(VoidData);
							AddDiscData.CopySrcDetail(VoidData);
						
							VoidDiscData.Quantity.ChangeSign();
							VoidDiscData.Status.ResetDiscountSTS();
							AddDiscData.Status.ResetDiscountSTS();
							
							VoidDtls.add(VoidDiscData);
						}
						
						// New-price items are marked reopened, and GetTSEPayment and
						// CreateDiscountDetail test that flag.
						if (VoidData.Status.IsNewPriceItem() == true) {
							VoidData.Status.SetReOpenSTS();
							AddData.Status.SetReOpenSTS();
						}
						
						// The quantity is negated only after the copies above were taken from
						// VoidData, so those copies keep the original sign.
						VoidData.Quantity.ChangeSign();
						
						VoidDtls.add(VoidData);
					} else {
						// Non-item records (payments, deposits, tips and the like) are kept with
						// their original sign; deposit, tip and cash-back lines are marked
						// reopened so GetTSEPayment counts them in its ReOpen branches.
						EDetailReg CpyDetail = new EDetailReg();
						EDetailReg AddData = new EDetailReg();
						EDetailReg OrgData = DiscLib.CreateJMemDetail(JData);

						AddData.CopySrcDetail(OrgData);
						if (AddData.DtlType == DTLTYPE.DEPOSIT_TYPE) {
							AddData.Status.SetReOpenSTS();
						}
						if (AddData.DtlType == DTLTYPE.TIP_TYPE) {
							AddData.Status.SetReOpenSTS();
						}
						if (AddData.DtlType == DTLTYPE.CASH_BACK_TYPE) {
							AddData.Status.SetReOpenSTS();
						}
													
						VoidDtls.add(AddData);
					}
					
					// Each tax record loads the matching OldIndex register from Entry, or from
					// Price for a tax whose CalType is 2; tax-free takes Amount. Each record
					// replaces, rather than adds to, the register value.
					TaxCalc TaxCalculation = new TaxCalc();
					
					switch (JData.DtlType) {
						case DTLTYPE.TAX1_TYPE:	OldIndex.Tax1.SetEBCD(JData.Entry);
									if (TaxCalculation.GetTaxData(1).CalType == 2) {
										OldIndex.Tax1.SetEBCD(JData.Price);
									}
									break;
						case DTLTYPE.TAX2_TYPE:	OldIndex.Tax2.SetEBCD(JData.Entry);
									if (TaxCalculation.GetTaxData(2).CalType == 2) {
										OldIndex.Tax2.SetEBCD(JData.Price);
									}
									break;
						case DTLTYPE.TAX3_TYPE:	OldIndex.Tax3.SetEBCD(JData.Entry);
									if (TaxCalculation.GetTaxData(3).CalType == 2) {
										OldIndex.Tax3.SetEBCD(JData.Price);
									}
									break;
						case DTLTYPE.TAX4_TYPE:	OldIndex.Tax4.SetEBCD(JData.Entry);
									if (TaxCalculation.GetTaxData(4).CalType == 2) {
										OldIndex.Tax4.SetEBCD(JData.Price);
									}
									break;
						case DTLTYPE.TAX5_TYPE:	OldIndex.Tax5.SetEBCD(JData.Entry);
									if (TaxCalculation.GetTaxData(5).CalType == 2) {
										OldIndex.Tax5.SetEBCD(JData.Price);
									}
									break;
						case DTLTYPE.TAX6_TYPE:	OldIndex.Tax6.SetEBCD(JData.Entry);
									if (TaxCalculation.GetTaxData(6).CalType == 2) {
										OldIndex.Tax6.SetEBCD(JData.Price);
									}
									break;
						case DTLTYPE.TAXFREE_TYPE:	OldIndex.TaxFree.SetEBCD(JData.Amount);
									break;
						default:	break;
					
					}
				}
			}

			// STARTFIN uses OldIndex with the tax registers loaded above; the worker builds only
			// the payment string for this command, so slot 0 here is not read.
			ResponceContainer CancelContainer = new ResponceContainer();
			CancelContainer.Command = WormAPI.TSE_STARTFIN;
			CancelContainer.ErrNo	 = AVReOpen;
			CancelContainer.RspIndex.Copy(OldIndex);
			CancelContainer.RspDetails.addAll(VoidDtls);
			CancelContainer.RspAllDetail.add(VoidDtls);
			TSEContainer.add(CancelContainer);

			LogCat.LogTSE("ReOpenAddTSETransaction ");
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void v) {

			// Entries queued during doInBackground may be waiting if the worker started above had
			// already finished, so a worker is started again if none runs.
			if (IsRunning == false) {
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Runs on the thread pool because building the reversal reads the journal and tax tables.
	 */
	synchronized public void UpdateTSEReOpenTransaction(EIndexReg OldIndex, EIndexReg NewIndex, List <JMemoData> JMemData) {
		
		if (GeneralSysPGM.getInstance().IsTSEConnected()) {
			UpdateTSEReOpenTransactionTask RunUpdateReOpenTask = new UpdateTSEReOpenTransactionTask();
			
			RunUpdateReOpenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, OldIndex, NewIndex, JMemData);
		}
	}

	/**
	 * Single consumer of TSEContainer. It takes the head entry, builds the request Bundle and
	 * hands it to the main thread through publishProgress. It then polls GotReadyAnswer until the
	 * reply handler sets it (or the send fails), and ends once the list is empty. Enqueuers start a new worker
	 * whenever IsRunning is false.
	 */
	private class StartTSEThread extends AsyncTask <Void, Object, Void> {
		/**
		 * onPreExecute runs synchronously inside executeOnExecutor on the calling thread, so
		 * IsRunning is already true when that call returns and later enqueuers do not start a
		 * second worker.
		 */
		protected void onPreExecute () {
			IsRunning = true;
			LogCat.LogTSE("StartTSEThread");
		}

		protected Void doInBackground(Void... params) {
			
			// The list is tested, and IsRunning cleared, under the list's own lock, which every add
			// also takes: an entry added after this worker found the list empty sees IsRunning false
			// and starts a new worker.
			while (true) {
				synchronized (TSEContainer) {
					if (TSEContainer.isEmpty() == true) {
						IsRunning = false;
						break;
					}
				}
				
	    		try {
					ResponceContainer CurContainer = new ResponceContainer();
					
	    			// Only this worker removes entries, so the head that was copied is the head
	    			// that is removed.
	    			CurContainer.copy(TSEContainer.get(0));
					TSEContainer.remove(0);

					Bundle Request = new Bundle();
					// Cleared before each command and set true only by the reply handler, the INIT
					// watchdog, a send that does not reach the service or the local branches below.
					// The poll loop further down has no timeout, so a command that gets no answer
					// holds back every later entry.
					GotReadyAnswer = false;

					LogCat.LogTSE("CurContainer.Command " + CurContainer.Command);
					
					// Info requests wait for the reply, which prints the device data through
					// GenerateTSEInfo.
					if (CurContainer.Command == WormAPI.TSE_GetTSEInfo) {
						publishProgress(WormAPI.TSE_GetTSEInfo, Request);
					}
					
					// For log file, transaction export and close requests the worker sets
					// GotReadyAnswer itself and moves on without waiting for the service's answer.
					if (CurContainer.Command == WormAPI.TSE_DoLogFile) {
						Request.putBoolean("DoLogFile", true);
						publishProgress(WormAPI.TSE_DoLogFile, Request);
						GotReadyAnswer = true;
					}
					
					// DtlCounter is reused as the first transaction number; 0 is sent as the end
					// number.
					if (CurContainer.Command == WormAPI.TSE_EportTransTarFiles) {
						Request.putLong("StartTransNum", CurContainer.DtlCounter);
						Request.putLong("EndTransNum", 0);
						
						publishProgress(WormAPI.TSE_EportTransTarFiles, Request);
						GotReadyAnswer = true;
					}
					
					// TSEIndex is set before sending because the START reply reads its OpenCt.
					// OpenCt is sent as a byte, so values above 127 arrive negative.
					if (CurContainer.Command == WormAPI.TSE_START) {
						TSEIndex.Copy(CurContainer.RspIndex);

						Request.putString("Data", " ");
						Request.putString("Type", " ");
						Request.putLong("CheckID", TSEIndex.CheckID);
						Request.putByte("OpenCT", (byte)TSEIndex.OpenCt);
						Request.putLong("ConseqNo", TSEIndex.SeqNo.GetLong());

						publishProgress(WormAPI.TSE_START, Request);
						
					}
					
					// Item lines come from slot 0, subtotal-discount lines from slot 1 only for
					// CheckSTS 2, and set-menu discount lines from slot 2 when that slot exists
					// and CheckSTS is 2.
					if ((CurContainer.Command == WormAPI.TSE_STARTUPDATE) || 
						(CurContainer.Command == WormAPI.TSE_UPDATE)) {
						List <EDetailReg> UpdateDetails = new ArrayList<EDetailReg>();
						
						UpdateDetails.addAll(CreateDiscountDetail(CurContainer.RspAllDetail.get(0), false));
						UpdateDetails.addAll(CreateSubDiscDetail(CurContainer.RspAllDetail.get(1), (CurContainer.RspIndex.CheckSTS == 2)));
						if ((CurContainer.RspIndex.CheckSTS == 2) && (CurContainer.RspAllDetail.size() > 2)) {
							UpdateDetails.addAll(GetSetmenuDiscountItems(CurContainer.RspAllDetail.get(2)));
						}
						
						// The container's index is used, but with the running transaction number
						// and time from the last START or FINNISH.
						TSEIndex.Copy(CurContainer.RspIndex);
							
						TSEIndex.TransActionNumber = TransActionNumber;
						TSEIndex.TransActionTime   = TransActionTime;
							
						boolean IsFirst = true ;
						String TrimmedName   = new String();
						String Charset = "UTF-8";
						StringBuilder UpdateData = new StringBuilder();
						
						// Only item and item-discount lines are sent, skipping new-price items
						// with a tax change unless voided, and dont-print or tax-change lines that
						// are not new-price unless voided; a voided line is kept even if it
						// matches.
						for (EDetailReg NewDtl : UpdateDetails) {
							if ((!DTLTYPE.IsTSEItemDtlType(NewDtl.DtlType)) &&
								(!DTLTYPE.IsDtlTypeItemDiscount(NewDtl.DtlType))) {
								continue;
							}
							
							if ((NewDtl.Status.IsNewPriceItem() && NewDtl.Status.IsNewTaxChangeSTS() && (!NewDtl.Status.IsVoidSTS())) ||
								((NewDtl.Status.IsDontPrintSTS() || NewDtl.Status.IsNewTaxChangeSTS()) && (!NewDtl.Status.IsNewPriceItem() && (!NewDtl.Status.IsVoidSTS())))) {
								continue;
							}
							
							try {
								TrimmedName = NewDtl.ItemName.trim();
								byte[] itemNameBytes = TrimmedName.getBytes(Charset);
								
								// Lines are separated by "\r", each as quantity;"name";price, e.g.
								// quantity q, name N and price p give q;"N";p with the formats of
								// EBCD.
								if (IsFirst == false) {
		                       		UpdateData.append("\r");
								}
								IsFirst = false;
								// Petrol prices are shifted one place with ShiftRigth(1) before
								// formatting; this changes the detail object held in
								// UpdateDetails.
								if (NewDtl.DtlType == DTLTYPE.PETROL_TYPE) {
									NewDtl.Price.ShiftRigth(1);
								}
									
								// A zero price flagged as negative gets its sign flipped so no
								// minus sign is sent with a zero price.
								if ((NewDtl.Price.IsZero() == true) && (NewDtl.Price.IsMinus() == true)) {
									NewDtl.Price.ChangeSign();
								}
								if (NewDtl.DtlType == DTLTYPE.BOTTLEITEM_TYPE) {
									NewDtl.Quantity.ChangeSign();
								}
								UpdateData.append(NewDtl.Quantity.toFormatedQuantityString(false) + ";\"" + new String(itemNameBytes, Charset) + "\";" + NewDtl.Price.toFormatedAmountString());
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						
						// With item lines the request is an "Bestellung-V1" record. STARTUPDATE is
						// sent as STARTFIN with the check data, so its reply goes through the
						// STARTFIN case and stores a record of its own.
						if (UpdateData.length() != 0) {
							Request.putLong("TransNum", TransActionNumber);
							Request.putString("Data", UpdateData.toString());
							Request.putString("Type", "Bestellung-V1");
							
							if (CurContainer.Command == WormAPI.TSE_UPDATE) {
								publishProgress(WormAPI.TSE_UPDATE, Request);
							} else {
								Request.putLong("CheckID", TSEIndex.CheckID);
								Request.putByte("OpenCT", (byte)TSEIndex.OpenCt);
								Request.putLong("ConseqNo", TSEIndex.SeqNo.GetLong());
								publishProgress(WormAPI.TSE_STARTFIN, Request);
							}
						} else {
							if (CurContainer.Command == WormAPI.TSE_UPDATE) {
								Request.putLong("TransNum", TransActionNumber);

								int KindOfTransAction = CurContainer.ErrNo;
								if (KindOfTransAction == WormAPI.Beleg) {
									KindOfTransAction = WormAPI.AVSonstige;
								}
								
								UpdateData.append(GetTSEPayment(CurContainer.RspIndex, CurContainer.RspDetails, KindOfTransAction));
								Request.putString("Data", UpdateData.toString());
								Request.putString("Type", "Kassenbeleg-V1");
									
								publishProgress(WormAPI.TSE_UPDATE, Request);
							} else {
								GotReadyAnswer = true;
							}
						}
					}

					if ((CurContainer.Command == WormAPI.TSE_FINNISH) || 
						(CurContainer.Command == WormAPI.TSE_STARTFIN))   {

						StringBuilder Payment = new StringBuilder();
						
						// A FINNISH whose index has no transaction number, or any FINNISH in ECR
						// mode, uses the running number and time. Both statics are then set from
						// the index so the reply finds the record by GetTSEData(TransActionNumber,
						// TransActionTime).
						if (CurContainer.Command == WormAPI.TSE_FINNISH) {
							if ((CurContainer.RspIndex.TransActionNumber == 0) || (IsConnectedECR)) {
								LogCat.LogTSE("TSE_FINNISH Empty " + TransActionNumber + " " + CurContainer.RspIndex.TransActionNumber);
								CurContainer.RspIndex.TransActionNumber = TransActionNumber;
								CurContainer.RspIndex.TransActionTime	= TransActionTime;
							}
							TSEIndex.Copy(CurContainer.RspIndex);
						
							TransActionNumber = TSEIndex.TransActionNumber;
							TransActionTime   = TSEIndex.TransActionTime;
						} else {
							TSEIndex.Copy(CurContainer.RspIndex);
							Request.putLong("CheckID", TSEIndex.CheckID);
							Request.putByte("OpenCT", (byte)TSEIndex.OpenCt);
							Request.putLong("ConseqNo", TSEIndex.SeqNo.GetLong());
						}
						
						int KindOfTransAction = CurContainer.ErrNo;
						
						// A training clerk overrides the kind, so the record is labelled
						// AVTraining, and with tax links all tax columns are summed into the last
						// one.
						if (CurContainer.RspIndex.IsTrainingClerk) {
							KindOfTransAction = WormAPI.AVTraining;
						}
						Payment.append(GetTSEPayment(CurContainer.RspIndex, CurContainer.RspDetails, KindOfTransAction));
						LogCat.LogTSE("TSE_FINNISH Start " + TransActionNumber + " " + CurContainer.RspIndex.TransActionNumber + " " + CurContainer.RspIndex.CheckID);
						
						Request.putLong("TransNum", TransActionNumber);
						Request.putString("Data", Payment.toString());
						Request.putString("Type", "Kassenbeleg-V1");
						
						publishProgress(CurContainer.Command, Request);
					}

					if (CurContainer.Command == WormAPI.TSE_CLOSE_OPENTRANS) {

						Request.putString("Data", " ");
						Request.putString("Type", " ");
						
						publishProgress(WormAPI.TSE_CLOSE_OPENTRANS, Request);
						GotReadyAnswer = true;
					}
					
					if (CurContainer.Command == WormAPI.TSE_CLEARDB) {
						TSE_QRCodeDB TSEDB = new TSE_QRCodeDB();
						
						TSEDB.ClearDataBase();
						GotReadyAnswer = true;
					}
					
					// Waits 100 ms, then polls every 50 ms; there is no timeout, only the INIT
					// watchdog or a reply ends the wait.
					Thread.sleep(100);
					
					while (GotReadyAnswer == false) {
						Thread.sleep(50);
					}
					
					// Both certificate time-warning codes are treated as success, like
					// SuccessResult.
					if ((ResultAnswer == WormAPI.SuccessResult) || (ResultAnswer == WormAPI.ValidTimeError) || (ResultAnswer == WormAPI.NearValidTimeError)) {
						
						// After a START the record the reply inserted (row StartDBRec) gets the
						// check ID, open count and sequence number, linking the signature to the
						// check.
						if ((CurContainer.Command == WormAPI.TSE_START) && (StartDBRec > 0)) {
							TSE_QRCodeDB NewTSEDB = new TSE_QRCodeDB();
							
							SignaturData TSEData = NewTSEDB.GetTSEDataRec((int)StartDBRec);
							TSEData.CheckID  = CurContainer.RspIndex.CheckID;
							TSEData.OpenCt   = CurContainer.RspIndex.OpenCt;
							TSEData.ConSeqNo = CurContainer.RspIndex.SeqNo.GetInt();
							
							TSE_QRCodeDB TSEDB = new TSE_QRCodeDB();
							TSEDB.UpdateData(TSEData);
							LogCat.LogTSE("TSE_START DBSave " 	+ TSEData.TransNum +    " " + 
																TSEData.StartTime + 	" " + 
																CurContainer.RspIndex.CheckID + 	" " + 
																CurContainer.RspIndex.OpenCt);
						}
					
						if ((CurContainer.Command == WormAPI.TSE_FINNISH) || CurContainer.Command == WormAPI.TSE_STARTFIN) {
							if (CurContainer.Command == WormAPI.TSE_FINNISH) {
								LogCat.LogTSE("TSE_FINNISH ");
							} else {
								LogCat.LogTSE("TSE_STARTFIN ");
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					IsRunning = false;
					break;
				}
			}
			
			LogCat.LogTSE("EndTSEThread " + TSEContainer.size());
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			// Runs on the main thread. sendMessage builds its reply Handler here, so replies land
			// on the main Looper and the WormAPIResponce code may touch views.
			// 0 means the request never reached the service, so no reply will come: the worker is
			// released with no result, as after a failed reply.
			if (WormAPI.sendMessage((Integer)values[0], (Bundle) values[1]) == 0) {
				ResultAnswer = 0;
				GotReadyAnswer = true;
			}
		}

		@Override
        protected void onPostExecute(Void v) {
			LogCat.LogTSE("EndPostTSEThread " + TSEContainer.size());
        }
	}

	/**
	 * One handler per request, on the Looper of the thread that called sendMessage. msg.what holds
	 * the result code and msg.arg1 the request code. It stores the signed data in TSE_QRCodeDB,
	 * updates the transaction statics and releases the worker through GotReadyAnswer.
	 */
	public static class WormAPIResponce extends Handler {
		@Override
		public void handleMessage(Message msg) {
			
			boolean GotReady = false;
			
			// Replies to TSE_ExportTarFiles (0x0B) are not logged here.
			if (msg.arg1 != 0x0b) { 
				LogCat.LogTSE("WormAPIResponce " + msg.what + " " + msg.arg1);
			}
			
			try {
				int RespCode = msg.what;
				int ReqCode = msg.arg1;
				Bundle RespBundle = msg.getData();
				TSE_QRCodeDB TSEDB = new TSE_QRCodeDB();

				// Starts at success; the error branch below replaces it with the service's code.
				WormAPI.ResultAnswer = WormAPI.SuccessResult;
				// On an error code the service's ErrorMsg is saved to the journal and the worker
				// released. Errors for requests other than INIT end here, showing the banner only
				// for START; INIT errors go on to the switch to show their specific guide.
				if ((RespCode != WormAPI.SuccessResult) && (RespCode != WormAPI.ValidTimeError) && (RespCode != WormAPI.NearValidTimeError)) {
					String ErrMsg = RespBundle.getString("ErrorMsg");
					if ((ErrMsg != null) && !ErrMsg.trim().isEmpty()) {
						JMemo.getInstance().SaveJMemoTextData(ErrMsg);
						LogCat.LogTSE("WormErrorResponce " + ErrMsg);
					}
					GotReadyAnswer = true;

					WormAPI.ResultAnswer = RespCode;
					MainActivity.DontReact = false;
					
					if (ReqCode != WormAPI.TSE_INIT) {
						if (ReqCode == WormAPI.TSE_START) {
							DisplayTSEErrorMsg();
						}
						return;
					}
					
					if (TSEBackup.isClearing == false) {
						Guidance.getInstance().ClearGuidanceMSGBox();
					}
					
					if (RespCode == WormAPI.InitFailedResult2) {
						MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_TSE_INITIALISATION, ""));
						DisplayTSEErrorMsg();
						WormAPI.TSE_ErrorCode = 2;
					}
				}

				// While an error code is set, every reply redraws the banner, also for successful
				// requests other than START.
				if (TSE_ErrorCode > 0) {
					DisplayTSEErrorMsg();
				}
				
				SignaturData TSEData;
				
				switch(ReqCode) {
					// Reboot, init-failed, uninitialized and authentication codes only raise an
					// error guide. Other codes store three records: 1 with signature and
					// certificate, 2 with the public key and expire date, 3 with the serial number
					// and description.
					case TSE_INIT:
						if (RespCode == WormAPI.ReBootResult) { 
							MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_TSE_REBOOT, ""));
						} else {
							if (RespCode == WormAPI.InitFailedResult) {
								MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_TSE_INITIALISATION, ""));
							} else {
								if (RespCode == WormAPI.INIT_UNINITIALIZED) {
									MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_TSE_UNINITIALIZED, ""));
								} else {
									if (RespCode == WormAPI.AUTHENTICATION_FAILED) {
										MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_TSE_AUTHENTICATION, ""));
									} else {
										// The same SignaturData object is reused for records 2 and
										// 3, so they also carry record 1's StartSignatur, and
										// record 3 keeps the expire date as TSE_Type when no
										// description arrives. GenerateQRCode reads record 2 and
										// GenerateTSEValueString reads record 3's serial.
										TSEData = new SignaturData();
										TSEData.StartSignatur = RespBundle.getString("Signature");
										TSEData.EndSignatur = RespBundle.getString("Certification");
										TSEData.TSE_Data = "TSE Certification";
										TSEData.DBRecNo = 1;
										TSEDB.UpdateData(TSEData);
										LogCat.LogTSE("TSE_INIT Certification " + TSEData.EndSignatur);
										LogCat.LogTSE("TSE_INIT Signature " + TSEData.StartSignatur);
										
										TSEData.EndSignatur = RespBundle.getString("PublicKey");
										TSEData.TSE_Data = "TSE PublicKey    ";
										TSEData.DBRecNo = 2;
										if (RespBundle.containsKey("ExpireDate") == true) {
											TSEData.TSE_Type = RespBundle.getString("ExpireDate");
										}
										TSEDB.UpdateData(TSEData);
										LogCat.LogTSE("TSE_INIT PublicKey " + TSEData.EndSignatur);
										LogCat.LogTSE("TSE_INIT EndDate " + TSEData.TSE_Type);
										
										TSEData.EndSignatur = RespBundle.getString("SerialNo");
										TSEData.TSE_Data = "TSE SerialNo     ";
										TSEData.DBRecNo = 3;
										if (RespBundle.containsKey("TSEDescription") == true) {
											TSEData.TSE_Type = RespBundle.getString("TSEDescription");
										}
										TSEDB.UpdateData(TSEData);
										LogCat.LogTSE("TSE_INIT SerialNo " + TSEData.EndSignatur);
										LogCat.LogTSE("TSE_INIT ZertifikatID " + TSEData.TSE_Type);

										if (GeneralSysPGM.getInstance().IsTSEConnected() == false) {
											GeneralSysPGM.getInstance().SetTSEConnected(true);
										}
										
										if (RespCode == WormAPI.ValidTimeError) {
											MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_TSE_CERTIFICATION, ""));
											DisplayTSEErrorMsg();
											WormAPI.TSE_ErrorCode = 2;
										}
										
										if (RespCode == WormAPI.NearValidTimeError) {
											MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_TSE_NEARCERTIFICATION, ""));
											DisplayTSEErrorMsg();
											WormAPI.TSE_ErrorCode = 4;
										}
									}
								}
							}
						}

						// Every INIT reply, error codes included, reaches this point, so isInitOK
						// is set and the 40 s watchdog stays quiet once any answer has arrived.
						if (TSEBackup.isClearing == false) {
							Guidance.getInstance().ClearGuidanceMSGBox();
						}
						
						GotReady = true;
						isInitOK = true;
						break;
				
					// A new record is inserted and its row kept in StartDBRec for the worker to
					// link to the check; the running number and time are taken from this reply.
					case TSE_START:
							TSEData = new SignaturData();
							TSEData.TransNum = RespBundle.getLong("TransNum");
							TSEData.StartSignNum = RespBundle.getLong("SigCounter");
							TSEData.StartTime = RespBundle.getLong("StartTime");
							TSEData.StartSignatur = RespBundle.getString("StartSignature");
							if (TSEData.TransNum == 0) {
								DisplayTSEErrorMsg();
							}
							StartDBRec = TSEDB.InsertData(TSEData);
	
							TransActionNumber = TSEData.TransNum;
							TransActionTime   = TSEData.StartTime;
							LogCat.LogTSE("TSE_START Responce " + TSEData.TransNum 		+ " " +
																  TSEData.StartSignNum + " " +
																  TSEData.StartTime);
							ResetTSEError();
							TSE_ErrorCode = 0;
							
							// The global index takes the new transaction when the check is first
							// opened outside a split, or always in ECR mode; its
							// OpenTransActionTime is only set in the first case. Example: OpenCt 3
							// without ECR leaves it unchanged.
							if (((TSEIndex.OpenCt <= 1) && (!IsSepChkRunning)) || (IsConnectedECR)) {
								CurrentReg.GlobalIndex.TransActionNumber = TSEData.TransNum;
								CurrentReg.GlobalIndex.TransActionTime	 = TSEData.StartTime;
								
								if ((TSEIndex.OpenCt <= 1) && (!IsSepChkRunning)) {
									CurrentReg.GlobalIndex.OpenTransActionTime = TSEData.StartTime;
								}
							}
							LogCat.LogTSE("TSE_START SaveIndex " + CurrentReg.GlobalIndex.TransActionNumber + " " + CurrentReg.GlobalIndex.CheckID);
							
							GotReady = true;
						
						break;

					// The record found by the running number and time gets the end signature,
					// counter and time, then is deleted and inserted again, so it receives a new
					// row id.
					case TSE_UPDATE:
						TSEData = TSEDB.GetTSEData(WormAPI.TransActionNumber, WormAPI.TransActionTime);
						TSEData.TSE_Type = RespBundle.getString("Type");
						TSEData.TSE_Data = RespBundle.getString("Data");
						// "\r" becomes a space and ";" becomes "|" so the stored data can sit in
						// the ";"-separated QR text as one field.
						TSEData.TSE_Data = TSEData.TSE_Data.replace('\r', ' ');
						TSEData.TSE_Data = TSEData.TSE_Data.replace(';', '|');
						if (GeneralSysPGM.getInstance().UseLanTSE()) {
							// In LAN mode the register's own MAC address is stored as its serial;
							// otherwise the service supplies "ECRSerialNo".
							TSEData.ECR_SerialNo = myMacAddress;
						} else {
							TSEData.ECR_SerialNo = RespBundle.getString("ECRSerialNo");
						}
						
						TSEData.EndSignNum = RespBundle.getLong("EndSigCounter");
						TSEData.EndTime = RespBundle.getLong("EndTime");
						TSEData.EndSignatur = RespBundle.getString("EndSignature");
						
						// The first start time is the check's open time from the processed index,
						// which can be earlier than this transaction's start.
						TSEData.FirstStartTime = TSEIndex.OpenTransActionTime;
						
						if (TSEData.DBRecNo != 0) {
							TSEDB.DeleteData(TSEData.DBRecNo);
						}
						TSEDB.InsertData(TSEData);
						
						LogCat.LogTSE("TSE_UPDATE Responce " 	+ TSEData.TransNum + " " +
						  										  TSEData.EndSignNum + " " + 
																  TSEData.EndTime	 + " " +
																  TSEData.FirstStartTime);
						
						GotReady = true;
						break;

					// Like the UPDATE case, but the data is stored as received and the open count
					// and sequence number are added from TSEIndex.
					case TSE_FINNISH:
						TSEData = TSEDB.GetTSEData(WormAPI.TransActionNumber, WormAPI.TransActionTime);
						TSEData.TSE_Type = RespBundle.getString("Type");
						TSEData.TSE_Data = RespBundle.getString("Data");
						if (GeneralSysPGM.getInstance().UseLanTSE()) {
							TSEData.ECR_SerialNo = myMacAddress;
						} else {
							TSEData.ECR_SerialNo = RespBundle.getString("ECRSerialNo");
						}
						
						TSEData.EndSignNum = RespBundle.getLong("EndSigCounter");
						TSEData.EndTime = RespBundle.getLong("EndTime");
						TSEData.EndSignatur = RespBundle.getString("EndSignature");
						
						TSEData.FirstStartTime = TSEIndex.OpenTransActionTime;
						
						TSEData.OpenCt	 	= TSEIndex.OpenCt;
						TSEData.ConSeqNo 	= TSEIndex.SeqNo.GetInt();
						
						if (TSEData.DBRecNo != 0) {
							TSEDB.DeleteData(TSEData.DBRecNo);
						}
						TSEDB.InsertData(TSEData);
						
						LogCat.LogTSE("TSE_FINNISH Responce " 	+ CurrentReg.GlobalIndex.TransActionNumber + " " +
																  CurrentReg.GlobalIndex.TransActionTime);
						LogCat.LogTSE("TSE_FINNISH Responce " 	+ WormAPI.TransActionNumber + " " +
																  WormAPI.TransActionTime);
						LogCat.LogTSE("TSE_FINNISH Responce " 	+ TSEData.TransNum + " " +
						  										  TSEData.EndSignNum + " " + 
																  TSEData.EndTime	 + " " +
																  TSEData.FirstStartTime);
						
						GotReady = true;
						break;

					// The whole record comes from this reply because start and end were signed in
					// one request; the first start time is this transaction's own start.
					case TSE_STARTFIN:
						TSEData = new SignaturData();
						TSEData.TransNum = RespBundle.getLong("TransNum");
						TSEData.StartSignNum = RespBundle.getLong("StartSigCounter");
						TSEData.StartTime = RespBundle.getLong("StartTime");
						TSEData.StartSignatur = RespBundle.getString("StartSignature");
						TSEData.TSE_Type = RespBundle.getString("Type");
						TSEData.TSE_Data = RespBundle.getString("Data");
						TSEData.TSE_Data = TSEData.TSE_Data.replace('\r', ' ');
						TSEData.TSE_Data = TSEData.TSE_Data.replace(';', '|');
						if (GeneralSysPGM.getInstance().UseLanTSE()) {
							TSEData.ECR_SerialNo = myMacAddress;
						} else {
							TSEData.ECR_SerialNo = RespBundle.getString("ECRSerialNo");
						}
						TSEData.EndSignNum = RespBundle.getLong("EndSigCounter");
						TSEData.EndTime = RespBundle.getLong("EndTime");
						TSEData.EndSignatur = RespBundle.getString("EndSignature");
						
						TSEData.FirstStartTime = TSEData.StartTime;
						TSEData.CheckID 	= TSEIndex.CheckID;
						TSEData.OpenCt	 	= TSEIndex.OpenCt;
						TSEData.ConSeqNo 	= TSEIndex.SeqNo.GetInt();
						
						long DBRecNo = TSEDB.InsertData(TSEData);
						
						LogCat.LogTSE("TSE_STARTFIN Responce " 	+ DBRecNo + " " +
																  TSEData.TransNum + " " +
																  TSEData.StartSignNum + " " +
																  TSEData.EndSignNum + " " +
																  TSEData.StartTime + " " +
																  TSEData.EndTime);
						
						GotReady = true;
						break;

					// Each chunk is appended to the open export file and counted in TarFileSize.
					case TSE_ExportAllTarFiles:
						byte[] AllTarData = RespBundle.getByteArray("TarData");
						LogCat.LogTSE("TSE_ExportAllTarFiles Responce " + String.valueOf(AllTarData.length));
						TarBufferStream.write(AllTarData);
						
						TarFileSize += AllTarData.length;
						
						GotReady = true;
						break;

					case TSE_EportTransTarFiles:
						byte[] TransTarData = RespBundle.getByteArray("TarData");
						TarBufferStream.write(TransTarData);
						LogCat.LogTSE("TSE_EportTransTarFiles Responce " + String.valueOf(TransTarData.length));
						
						TarFileSize += TransTarData.length;
						
						GotReady = true;
						break;
						
					// This export may answer without "TarData"; only chunks that are present are
					// written.
					case TSE_ExportTarFiles:
						if (RespBundle.containsKey("TarData")) {
							byte[] ExportTarData = RespBundle.getByteArray("TarData");
							if (ExportTarData.length > 0) {
								LogCat.LogTSE("TSE_ExportTarFiles Responce " + String.valueOf(ExportTarData.length));
							}
							TarBufferStream.write(ExportTarData);
							
							TarFileSize += ExportTarData.length;
						}
						
						GotReady = true;
						break;
						
					// Closing marks the export finished; a file with no bytes written is deleted.
					case TSE_TransTarFilesEnd:
						TarBufferStream.close();
						LogCat.LogTSE("TSE_TransTarFilesEnd Responce ");
						
						IsTarFileStoreFinish = true;
						if (TarFileSize == 0) {
							JournalFile.delete();
						}
						
						GotReady = true;
						break;

					case TSE_CLOSE_OPENTRANS:
						GotReady = true;
						break;

					case TSE_GetTSEInfo:
						new GenerateTSEInfo().DoPrintTSEInfoData(RespBundle);
						GotReady = true;
						break;
					
					case TSE_DoLogFile:
						GotReady = true;
						break;
					
					default:
						GotReady = true;
						break;
				}
				
				// Every case sets GotReady, so every handled reply releases the worker.
				GotReadyAnswer = GotReady;
				MainActivity.DontReact = false;
				
				TSEBackup.isClearing = false;
			} catch (Exception e) {
				e.printStackTrace();
				GotReadyAnswer = true;
				MainActivity.DontReact = false;
				
				StartDBRec = 0;
				TransActionNumber = 0;
				TransActionTime = 0;
				WormAPI.TSE_ErrorCode = 1;
				
				DisplayTSEErrorMsg();
			}
		}
	}

	/**
	 * Builds "Kind^t1_t2_t3_t4_free^payments": amounts are summed into cash, card and currency
	 * buckets, taxes come from TSEIndex, and payment parts are joined with "_". Some cases change
	 * the caller's details (sign flips) and all change the shared TSEIndex.
	 */
	private StringBuilder GetTSEPayment(EIndexReg CurIndex,List<EDetailReg> FinDetails, int KindOfTransAction) {

		StringBuilder Payment = new StringBuilder();
		CurrencyDB CurDB = new CurrencyDB();
		EBCD CashAmt = new EBCD();
		EBCD CardAmt = new EBCD();
		// Currency buckets keyed as record number plus type times 100, e.g. record 3 with type 1
		// gives key 103. Keys below 200 are printed as cash (":Bar:sign"), keys above 200 as card
		// (":Unbar:sign"); change entries use record number plus 100.
		SparseArray <CurrencyAmount> CurValue = new SparseArray<CurrencyAmount>();
		boolean IsFirst = true;
		// Holds the amount of a CURRENCY_TYPE line until the next FinCE detail files it into a
		// bucket.
		CurrencyAmount CurCurrency = new CurrencyAmount();
		boolean IsVoidCorOperation = false;
		
		for (EDetailReg FinDtl : FinDetails) {
			// A VOIDCOR line makes the next voided tip, cash-back or deposit skip its tax-free
			// amount once; most other types reset the flag in the default case.
			if (FinDtl.DtlType == DTLTYPE.VOIDCOR_TYPE) {
				IsVoidCorOperation = true;
			}
			if (DTLTYPE.IsTSEFinCalcType(FinDtl.DtlType)) {
				// Details without the FinCE flag, and every change line, go through the switch;
				// FinCE details go to the currency buckets below.
				if ((FinDtl.Status.IsFinCESTS() == false) || (FinDtl.DtlType == DTLTYPE.CHANGE_TYPE)) {
					LogCat.LogTSE("TSE DTLFin " + FinDtl.ItemName + " " + FinDtl.DtlType + " " + FinDtl.Status.GetStatus().toString());
					
					switch (FinDtl.DtlType) {
						case DTLTYPE.CASH_TYPE:     CashAmt.Add(FinDtl.Amount);
									if (FinDtl.Discount.IsZero() == false) {
										TSEIndex.TaxFree.Add(FinDtl.Discount);
									}
									break;
						
						case DTLTYPE.CHEQUE_TYPE:
						case DTLTYPE.CREDIT_TYPE:
						case DTLTYPE.CARD_TYPE:     CardAmt.Add(FinDtl.Amount);
									if (FinDtl.Discount.IsZero() == false) {
										TSEIndex.TaxFree.Add(FinDtl.Discount);
									}										
									break;
						
						// Change normally lowers cash by its price. Currency change goes to bucket
						// record plus 100: the first one creates it from CurCurrency with the
						// amount negated, later ones subtract their price.
						case DTLTYPE.CHANGE_TYPE:     if (FinDtl.FunctionCode != FuncCode.FC_CURRENCY) {
										CashAmt.Sub(FinDtl.Price);
									} else {
										CurrencyDB.CurrencyData CurData = CurDB.GetCurrencyByName(FinDtl.LinkRndCode.trim());
										if (CurData.DBRecNo > 0) {
											CurrencyAmount OldCurrency = new CurrencyAmount();
											int AddNum = CurData.DBRecNo + 100;
											OldCurrency = CurValue.get(AddNum, OldCurrency);
											
											if (OldCurrency.DBRecNo == 0) {
												CurCurrency.DBRecNo = CurData.DBRecNo;
												CurCurrency.Amt.ChangeSign();
												CurCurrency.Sign = CurData.Sign;
												CurValue.put(AddNum, CurCurrency);
											} else {
												OldCurrency.Amt.Sub(FinDtl.Price);
												CurValue.append(AddNum, OldCurrency);
											}
											CurCurrency = new CurrencyAmount();
										}
									}
									break;
						
						// Only the Tax1 line is added here, and only when flagged reporter-calc;
						// other tax lines fall to the default case.
						case DTLTYPE.TAX1_TYPE:    if (FinDtl.Status.IsReporterCalcSTS()) {
										TSEIndex.Tax1.Add(FinDtl.Entry);
									}
									break;
						
						// Received-on-account and paid-out lines always add to tax-free, and go to
						// card when the key's GetCalcValueAs is above 0, otherwise to cash.
						case DTLTYPE.RC_TYPE:
						case DTLTYPE.PO_TYPE:	RCPOKeyPGM KeyPGM = new RCPOKeyPGM();
									KeyPGM.ReadPGM(FinDtl.PGM);
									TSEIndex.TaxFree.Add(FinDtl.Amount);
									if (KeyPGM.GetCalcValueAs() > 0) {
										CardAmt.Add(FinDtl.Amount);
									} else {
										CashAmt.Add(FinDtl.Amount);
										if (FinDtl.Discount.IsZero() == false) {
											TSEIndex.TaxFree.Add(FinDtl.Discount);
										}										
									}
									break;
						
						case DTLTYPE.CURRENCY_TYPE:	CurCurrency.Amt.Add(FinDtl.Amount);
									CurCurrency.DtlType  = FinDtl.LinkFuncCode;
									CurCurrency.Sign = FinDtl.LinkRndCode;
									break;
						
						// Absorption amounts are negated in the caller's detail before being
						// added, so the sign change stays on that detail.
						case DTLTYPE.LOAN_TYPE:
						case DTLTYPE.ABSORPTION_TYPE:	if (FinDtl.DtlType == DTLTYPE.ABSORPTION_TYPE) {
										FinDtl.Amount.ChangeSign();
									}
									TSEIndex.TaxFree.Add(FinDtl.Amount);
									CashAmt.Add(FinDtl.Amount);
									break;
						
						case DTLTYPE.CARD_ADDITIONAL_TYPE:	TSEIndex.TaxFree.Add(FinDtl.Discount);
									break;
						
						case DTLTYPE.CANCEL_TYPE:
						case DTLTYPE.CUSTADJUSTPREPAID_TYPE:	CashAmt.Add(FinDtl.Price);
									break;
						
						// Prepaid inquiry lines only count for one-purpose vouchers: with
						// reporter-calc they lower cash or card, otherwise they add to tax-free.
						case DTLTYPE.CUSTINQUIRYPREPAID_TYPE:	CustInquiryKeyPGM InqKeyPGM = new CustInquiryKeyPGM();
									InqKeyPGM.ReadPGM(FinDtl.PGM);
									
									if (InqKeyPGM.CardIsOnePurposeVoucher()) {
										if (FinDtl.Status.IsReporterCalcSTS()) {
											if (InqKeyPGM.GetCalcValueAs() == 0) {
												CashAmt.Sub(FinDtl.Amount);
											} else {
												CardAmt.Sub(FinDtl.Amount);
											}
										} else {
											TSEIndex.TaxFree.Add(FinDtl.Amount);
										}
									}
									break;
						
						// Recalculated or reopened tips and cash-back without a red price change
						// add to tax-free unless the tip is taxable or a preceding VOIDCOR voids
						// it.
						case DTLTYPE.TIP_TYPE:
						case DTLTYPE.CASH_BACK_TYPE:	if ((FinDtl.Status.IsReCalcSTS() || FinDtl.Status.IsReOpenSTS()) && (!FinDtl.Status.IsRedPriceChangeSTS())) {
										if ((FinDtl.Status.IsVoidSTS()) && (IsVoidCorOperation == true)) {
											IsVoidCorOperation = false;
										} else {
											if (!TipKey.IsTaxableTip(FinDtl.PGM))	{
												TSEIndex.TaxFree.Add(FinDtl.Amount);
											}
										} 
									}
									break;
						
						// Pre-order deposits count as cash only with reporter-calc; other
						// recalculated or reopened deposits add to tax-free and, after a price
						// change, to card or cash as their key sets.
						case DTLTYPE.DEPOSIT_TYPE:	if (FinDtl.Status.IsPreOrderItemSTS()) {
										if (FinDtl.Status.IsReporterCalcSTS()) {
											CashAmt.Add(FinDtl.Amount);
										}
									} else if (FinDtl.Status.IsReCalcSTS() || FinDtl.Status.IsReOpenSTS()) {
										if ((FinDtl.Status.IsVoidSTS()) && (IsVoidCorOperation == true)) {
											IsVoidCorOperation = false;
										} else {
											TSEIndex.TaxFree.Add(FinDtl.Amount);
										}
										
										if (FinDtl.Status.IsPriceChgSTS()) {
											DepositKeyPGM DepoKeyPGM = new DepositKeyPGM();
											DepoKeyPGM.ReadPGM(FinDtl.PGM);
											if (DepoKeyPGM.IsKreditCalculation()) {
												CardAmt.Add(FinDtl.Amount);
											} else {
												CashAmt.Add(FinDtl.Amount);
											}
										}
									}
									break;
						
						// Coupons are negated unless PGM digit check (8, 2) holds, and reduce
						// tax-free only when PGM digit 19 equals 2.
						case DTLTYPE.COUPON_FIN_TYPE:	if (!FinDtl.PGM.IsDigitData(8, 2)) {
										FinDtl.Amount.ChangeSign();
									}
									if ((FinDtl.PGM.GetDigitData(19, 1) > 0) && (FinDtl.PGM.GetDigitData(19, 1) == 2)) {
										TSEIndex.TaxFree.Sub(FinDtl.Amount);
									}
									break;
						
						case DTLTYPE.CUSTTRS_TYPE:	if (!FinDtl.Status.IsReporterCalcSTS()) {
										CardAmt.Add(FinDtl.Amount);
									}
									break;
						
						case DTLTYPE.CUSTACCOUNT_TYPE:	TSEIndex.TaxFree.Add(FinDtl.Amount);
									break;
															
						// Taxes are cleared before the declared amount is added, so tax-free ends
						// up holding only this amount.
						case DTLTYPE.MNYDEC_TYPE:	CashAmt.Add(FinDtl.Discount);
									TSEIndex.ClearTaxAmount();
									TSEIndex.TaxFree.Add(FinDtl.Discount);
									break;
															
						// Each tax register is reduced by a different field of the detail: Entry,
						// Price, Amount, Quantity, Rate and Discount for taxes 1 to 6, and PGM for
						// tax-free.
						case DTLTYPE.PREORDERTAXCALC_TYPE:  TSEIndex.Tax1.Sub(FinDtl.Entry);
								   TSEIndex.Tax2.Sub(FinDtl.Price);
								   TSEIndex.Tax3.Sub(FinDtl.Amount);
								   TSEIndex.Tax4.Sub(FinDtl.Quantity);
								   TSEIndex.Tax5.Sub(FinDtl.Rate);
								   TSEIndex.Tax6.Sub(FinDtl.Discount);
								   TSEIndex.TaxFree.Sub(FinDtl.PGM);
								   break;
						
						default:	IsVoidCorOperation = false;
									break;
					}
				} else {
					// Collect foreign currency amounts, keyed by currency record and type
					CurrencyAmount OldCurrency = new CurrencyAmount();
					// The currency is looked up by the sign kept from the preceding CURRENCY_TYPE
					// line, or by name for paid-out and received lines.
					CurrencyDB.CurrencyData CurData = CurDB.GetCurrencyBySign(CurCurrency.Sign);
					if ((FinDtl.DtlType == DTLTYPE.PO_TYPE) || (FinDtl.DtlType == DTLTYPE.RC_TYPE)) {
						CurData = CurDB.GetCurrencyByName(FinDtl.LinkRndCode);
					}
					int AddNum = CurData.DBRecNo + CurCurrency.DtlType * 100;
					OldCurrency = CurValue.get(AddNum, OldCurrency);
					
					if (OldCurrency.DBRecNo == 0) {
						CurCurrency.DBRecNo = CurData.DBRecNo;
						CurCurrency.Sign = CurData.Sign;
						CurValue.put(AddNum, CurCurrency);
						// Only a new bucket for a FinCE paid-out or received line adds its amount,
						// and tax-free is set to that amount, replacing earlier sums.
						if (((FinDtl.DtlType == DTLTYPE.PO_TYPE) || (FinDtl.DtlType == DTLTYPE.RC_TYPE)) && FinDtl.Status.IsFinCESTS()) {
							CurCurrency.Amt.Add(FinDtl.Amount);
							TSEIndex.TaxFree.SetEBCD(FinDtl.Amount);
						}
					} else {
						OldCurrency.Amt.Add(CurCurrency.Amt);
						CurValue.append(AddNum, OldCurrency);
					}
					CurCurrency = new CurrencyAmount();
				}
			}
		}

		// A reopen reversal negates the collected tax values so the record undoes the original
		// one.
		if (KindOfTransAction == WormAPI.AVReOpen) {
			TSEIndex.Tax1.ChangeSign();
			TSEIndex.Tax2.ChangeSign();
			TSEIndex.Tax3.ChangeSign();
			TSEIndex.Tax4.ChangeSign();
			TSEIndex.TaxFree.ChangeSign();
		}

		// Other, void and cancel records report zero for every tax column.
		if ((KindOfTransAction == WormAPI.AVSonstige) || (KindOfTransAction == WormAPI.AVBelegstorno) ||
			(KindOfTransAction == WormAPI.AVBelegabbruch)) {
			TSEIndex.ClearTaxAmount();
		}
		
		// An invoice moves its card part out of tax-free, drops the card payment and is labelled
		// as a plain receipt.
		if (KindOfTransAction == WormAPI.AVRechnung) {
			TSEIndex.TaxFree.Sub(CardAmt);
			CardAmt.Clear();
			KindOfTransAction = WormAPI.Beleg;
		}
		
		// E.g. AVTransfer gives "AVTransfer^"; AVRechnung has already been changed to Beleg above.
		Payment.append(TransType[KindOfTransAction]  + "^");
		EBCD TaxFree = new EBCD();
		
		// Without tax links taxes 1 to 4 fill the first four columns, swapped for 1 and 2 when
		// ChangeTaxRates is set, and taxes 5 and 6 are added to the tax-free column.
		if (GeneralSysPGM.getInstance().IsTSETaxLinkExist() == false) {
			for (int count = 1; count <= 6; count++) {
				switch (count) {
					case 1:		TSEIndex.Tax1 = CalculateTempTax(count, TSEIndex.Tax1, TSEIndex); break;
					case 2:		TSEIndex.Tax2 = CalculateTempTax(count, TSEIndex.Tax2, TSEIndex); break;
					case 3:		TSEIndex.Tax3 = CalculateTempTax(count, TSEIndex.Tax3, TSEIndex); break;
					case 4:		TSEIndex.Tax4 = CalculateTempTax(count, TSEIndex.Tax4, TSEIndex); break;
					case 5:		TSEIndex.Tax5 = CalculateTempTax(count, TSEIndex.Tax5, TSEIndex); break;
					case 6:		TSEIndex.Tax6 = CalculateTempTax(count, TSEIndex.Tax6, TSEIndex); break;
					default:break;
				}
			}
			
			if (GeneralSysPGM.getInstance().ChangeTaxRates() == true) {
				Payment.append(TSEIndex.Tax2.toFormatedAmountString() + "_");
				Payment.append(TSEIndex.Tax1.toFormatedAmountString() + "_");
				
			} else {
				Payment.append(TSEIndex.Tax1.toFormatedAmountString() + "_");
				Payment.append(TSEIndex.Tax2.toFormatedAmountString() + "_");
			}
			Payment.append(TSEIndex.Tax3.toFormatedAmountString() + "_");
			Payment.append(TSEIndex.Tax4.toFormatedAmountString() + "_");
			
			TaxFree.SetEBCD(TSEIndex.TaxFree);
			TaxFree.Add(TSEIndex.Tax5);
			TaxFree.Add(TSEIndex.Tax6);
			Payment.append(TaxFree.toFormatedAmountString() + "^");
		} else {
			// With tax links each of taxes 1 to 6 goes to column TaxLink - 1; a link of 0 or above
			// 5 keeps tax n in column n - 1, and tax 6 in the last column. Example: tax 2 with
			// link 4 adds to column index 3.
			EBCD TaxAmt = new EBCD(); 
			EBCD[] TaxValue = {new EBCD(), new EBCD(), new EBCD(), new EBCD(), new EBCD(TSEIndex.TaxFree)};
			int TaxLink = 0;
			
			for (int count = 1; count <= 6; count++) {
				TaxAmt = new EBCD();
				switch (count) {
					case 1:		TaxAmt.SetEBCD(TSEIndex.Tax1); break;
					case 2:		TaxAmt.SetEBCD(TSEIndex.Tax2); break;
					case 3:		TaxAmt.SetEBCD(TSEIndex.Tax3); break;
					case 4:		TaxAmt.SetEBCD(TSEIndex.Tax4); break;
					case 5:		TaxAmt.SetEBCD(TSEIndex.Tax5); break;
					case 6:		TaxAmt.SetEBCD(TSEIndex.Tax6); break;
					default:break;
				}
				TaxAmt = CalculateTempTax(count, TaxAmt, TSEIndex);
				TaxLink = GeneralSysPGM.getInstance().GetTSETaxLink(count);
				if (TaxLink > 5) {
					TaxLink = 0;
				}
				if (TaxLink == 0) {
					if (count > 5) {
						TaxValue[4].Add(TaxAmt);
					} else {
						TaxValue[count-1].Add(TaxAmt);
					}
				} else {
					TaxValue[TaxLink-1].Add(TaxAmt);
				}
			}
			
			// Training records put the sum of all five columns into the last one and zero the
			// others.
			if (KindOfTransAction == WormAPI.AVTraining) {
				EBCD Tax = new EBCD();
				
				Tax.Add(TaxValue[0]);
				Tax.Add(TaxValue[1]);
				Tax.Add(TaxValue[2]);
				Tax.Add(TaxValue[3]);
				Tax.Add(TaxValue[4]);

				TaxValue[0].Clear();
				TaxValue[1].Clear();
				TaxValue[2].Clear();
				TaxValue[3].Clear();
				TaxValue[4].SetEBCD(Tax);
			}

			Payment.append(TaxValue[0].toFormatedAmountString() + "_");
			Payment.append(TaxValue[1].toFormatedAmountString() + "_");
			Payment.append(TaxValue[2].toFormatedAmountString() + "_");
			Payment.append(TaxValue[3].toFormatedAmountString() + "_");
			Payment.append(TaxValue[4].toFormatedAmountString() + "^");
		}
		
		// Cash is the first payment part if nonzero; IsFirst decides whether a "_" goes before
		// each later part. Example: cash a and card b give a:Bar_b:Unbar in EBCD format.
		if (CashAmt.IsZero() == false) {
			IsFirst = false;
			if (KindOfTransAction == WormAPI.AVReOpen) {
				CashAmt.ChangeSign();
			}
			Payment.append(CashAmt.toFormatedAmountString() + ":Bar");
		}
		
		// Cash currency buckets (keys below 200) follow plain cash; buckets with record number 0
		// are left out.
		for (int n = 0; n < CurValue.size(); n++) {
			int Value = CurValue.keyAt(n);
			if (Value < 200) {
				CurrencyAmount OldCurrency = new CurrencyAmount();
				
				OldCurrency = CurValue.get(Value, OldCurrency);
				if (OldCurrency.DBRecNo !=0) {
					if (IsFirst == false) {
						Payment.append("_");	
					}
					IsFirst = false;
					if (KindOfTransAction == WormAPI.AVReOpen) {
						OldCurrency.Amt.ChangeSign();
					}
					Payment.append(OldCurrency.Amt.toFormatedAmountString() + ":Bar:" + OldCurrency.Sign);
				}
			}
		}
		
		// The card total follows all cash parts, negated for a reopen like the others.
		if (CardAmt.IsZero() == false) {
			if (IsFirst == false) {
				Payment.append("_");	
			}
			IsFirst = false;
			if (KindOfTransAction == WormAPI.AVReOpen) {
				CardAmt.ChangeSign();
			}
			Payment.append(CardAmt.toFormatedAmountString() + ":Unbar");
		}

		for (int n = 0; n < CurValue.size(); n++) {
			int Value = CurValue.keyAt(n);
			if (Value > 200) {
				CurrencyAmount OldCurrency = new CurrencyAmount();
				
				OldCurrency = CurValue.get(Value, OldCurrency);
				if (OldCurrency.DBRecNo !=0) {
					if (IsFirst == false) {
						Payment.append("_");	
					}
					IsFirst = false;
					if (KindOfTransAction == WormAPI.AVReOpen) {
						OldCurrency.Amt.ChangeSign();
					}
					Payment.append(OldCurrency.Amt.toFormatedAmountString() + ":Unbar:" + OldCurrency.Sign);
				}
			}
		}
		
		LogCat.LogTSE("Payment "+ Payment);
		
		return Payment;
	}
	
	/**
	 * A payment bucket for one currency: its sign, running amount, currency record number and the
	 * payment type used in its key.
	 */
	private class CurrencyAmount {
		public String Sign = new String();
		public EBCD Amt = new EBCD();
		public int DBRecNo = 0;
		public int DtlType = DTLTYPE.NULL_TYPE;
	}
	
	/**
	 * Replaces any banner with a new one placed for the current layout. It adds a view, so it must
	 * run on the main thread; its callers here are the reply Handler and the INIT watchdog.
	 */
	public static void DisplayTSEErrorMsg() {
		
		RelativeLayout.LayoutParams TextViewLayout;
		
		ResetTSEError();

		ColoredTextView TxtClr = new ColoredTextView(MainActivity.getMainInflator());

		TSEErrorArea = TxtClr.GetSftTextView(-9386410);
		
		// Mobile screens place it below the info view; the other layouts place it above the main
		// scroll area, using keypad height with the simplex licence and sitting right of the
		// function view in layout 4.
		if (MainActivity.IsMobile) {
			TextViewLayout = new RelativeLayout.LayoutParams(ScreenPos.PRCLEVEL_STARTPOS, ScreenPos.MAINHEAD_HEIGTH);
			TextViewLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));
			TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else {
			if (MainActivity.HasSimplexAppLicence == true) {
				TextViewLayout = new RelativeLayout.LayoutParams(ScreenPos.PRCLEVEL_STARTPOS, ScreenPos.KEYPAD_KEYHEIGTH);
				TextViewLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.MainScrollID));
				TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				TextViewLayout.setMargins( 3, 0x0C, 2, 0);
			} else {
				TextViewLayout = new RelativeLayout.LayoutParams(ScreenPos.PRCLEVEL_STARTPOS, ScreenPos.MAINHEAD_HEIGTH);
				TextViewLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.MainScrollID));
				if (GeneralSysPGM.getInstance().Use_Layout_4()) {
					TextViewLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.FunctionViewID));
				} else {
					TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				}
				TextViewLayout.setMargins( ScreenPos.KEYPAD_WIDTH - ScreenPos.PRCLEVEL_STARTPOS, 6, 0, 3);
			}
		}
		
		TSEErrorArea.setIncludeFontPadding(false);
		TSEErrorArea.setGravity(Gravity.CENTER);
		TSEErrorArea.setBackground(MainActivity.getMainContext().getResources().getDrawable(R.drawable.tse_error));
		
		MainActivity.getMainLayout().addView(TSEErrorArea, TextViewLayout);
		IsShown = true;
	}
	
	/**
	 * Does nothing when no banner is attached.
	 */
	private static void ResetTSEError() {
		if (IsShown) {
			MainActivity.getMainLayout().removeView(TSEErrorArea);
			IsShown = false;
		}
	}

	/**
	 * Flags every FIN-calc detail with calc-discount as discounted (on the caller's details), runs
	 * CreateDiscountDetail in finalize mode and keeps only the discounted lines with a nonzero
	 * price.
	 */
	private List <EDetailReg> GetSetmenuDiscountItems(List <EDetailReg> AllDetail) {
		
		List <EDetailReg> DiscountDtl   = new ArrayList<EDetailReg>();
		List <EDetailReg>  SetMenuDtl    = new ArrayList<EDetailReg>();
		
		for (EDetailReg NewDtl : AllDetail) {
			if ((NewDtl.Status.IsFINCalcSTS()) && 
				(NewDtl.Status.IsCalcDiscSTS())) { 
				NewDtl.Status.SetDiscountSTS();
			}
		}
		
		DiscountDtl.addAll(CreateDiscountDetail(AllDetail, true));
		if (DiscountDtl.size() > 0)	{	
			for (EDetailReg ItemDtl : DiscountDtl) {
				if ((ItemDtl.Status.IsDiscountSTS()) && (!(ItemDtl.Price.IsZero()))) {  
					SetMenuDtl.add(ItemDtl);
				}
			}
		}

		return SetMenuDtl;
	}
	
	/**
	 * Walks the details up to the first finalize type and turns them into item and discount lines,
	 * working on copies made with CopySrcDetail. Discounted items wait in DiscDetails until an
	 * item-discount line spreads its discount over them.
	 */
	private List <EDetailReg> CreateDiscountDetail(List<EDetailReg> AllDetails, boolean IsFinalize) {
		List <EDetailReg> NewDetails = new ArrayList<EDetailReg>();
		List <EDetailReg> DiscDetails = new ArrayList<EDetailReg>();
		boolean IsDepenceVoidItem = false;
		boolean IsVoidCorrectItem = false;
		
		if ((AllDetails != null) && (!AllDetails.isEmpty())) {
		
			for(int count = 0; count < AllDetails.size(); count++) {
		
				EDetailReg NewDtl = new EDetailReg();
				NewDtl.CopySrcDetail(AllDetails.get(count));
				
				if (DTLTYPE.IsTSEFinalizeType(NewDtl.DtlType)) {
					break;
				}

				// A void-correction line skips the reversal of the collected discount items for
				// the next item discount.
				if (NewDtl.DtlType == DTLTYPE.VOIDCOR_TYPE) {
					IsVoidCorrectItem = true;
				}
				
				if (DTLTYPE.IsTSEItemDtlType(NewDtl.DtlType)) {
					ItemDataPGM PGMData = new ItemDataPGM();
			
					PGMData.ReadPGM(NewDtl);

					// A later-price item that received its price gets an extra zero-price line,
					// with negative quantity unless it is a refund.
					if (PGMData.IsLaterPriceEntry()) {
						if ((NewDtl.Status.IsNewPriceItem()) && 
							(!NewDtl.Status.IsCancelSTS()) &&
							(!NewDtl.Status.IsVoidSTS()) &&
							(!NewDtl.Status.IsReOpenSTS()) && 
							(!NewDtl.Status.IsHouseChangeSTS())) {
							
							EDetailReg CpyItem = new EDetailReg();
							CpyItem.CopySrcDetail(NewDtl);
							if (!NewDtl.Status.IsRefundSTS()) {
								CpyItem.Quantity.ChangeSignToMinus();
							}
							CpyItem.Price.Clear();
							
							NewDetails.add(CpyItem);
						}
					}
					
					// Minus-price items are forced negative, other items positive unless they are
					// refunds.
					if (PGMData.IsMinusPrice()) {
						NewDtl.Price.ChangeSignToMinus();
					}
			
					if ((NewDtl.Price.IsMinus()) && (PGMData.IsMinusPrice() == false) && !NewDtl.Status.IsRefundSTS()) {
						NewDtl.Price.ChangeSign();
					}
			
			
					// A red price change sends only a negated copy with dont-print reset, not the
					// item itself.
					if (NewDtl.Status.IsRedPriceChangeSTS()) {
						EDetailReg CpyItem = new EDetailReg();
						CpyItem.CopySrcDetail(NewDtl);
						CpyItem.Quantity.ChangeSign();
						CpyItem.Status.ResetDontPrintSTS();
				
						NewDetails.add(CpyItem);
					} else {
						// A set's main item is sent with zero price. A dependent item is priced at
						// its Rate, e.g. rate 2.00 and quantity 3 give amount 6.00, negated for a
						// refund.
						if (NewDtl.Status.IsMainSetItemSTS()) {
							NewDtl.Price.Clear();
							NewDtl.Amount.Clear();
						} 
						if (NewDtl.Status.IsDepenceSetItem() && !NewDtl.Status.IsHouseBonSTS()) {
							NewDtl.Price.SetEBCD(NewDtl.Rate);
							NewDtl.Amount.SetEBCD(NewDtl.Rate.Mul(NewDtl.Quantity));
							if (NewDtl.Status.IsRefundSTS()) {
								NewDtl.Amount.ChangeSign();
							}
						}
						
						// Discounted items wait in DiscDetails for their discount line; voided
						// ones are also listed at once.
						if (NewDtl.Status.IsDiscountSTS()) {
							EDetailReg CpyItem = new EDetailReg();
							
							if (NewDtl.Status.IsVoidSTS()) {
								NewDetails.add(NewDtl);
							}
							
							CpyItem.CopySrcDetail(NewDtl);
							DiscDetails.add(CpyItem);
							
							if ((DTLTYPE.IsDepenceDtlType(CpyItem.DtlType)) && (CpyItem.Status.IsVoidSTS())) {
								IsDepenceVoidItem = true;
							}
						} else {
							if (NewDtl.DtlType == DTLTYPE.BOTTLEITEM_TYPE) {
								NewDtl.Quantity.ChangeSign();
							}
							
							// A house-bon item with a price or a house change is sent twice:
							// negated at its price and again at zero price, e.g. quantity 1 at
							// 5.00 gives -1 at 5.00 and 1 at 0.00.
							if ((NewDtl.Status.IsHouseBonSTS()) && ((!NewDtl.Price.IsZero()) || (NewDtl.Status.IsHouseChangeSTS())) && (!NewDtl.Status.IsVoidSTS())) {
								EDetailReg HouseDtl = new EDetailReg();
								HouseDtl.CopySrcDetail(NewDtl);
								HouseDtl.Price.Clear();
								
								NewDtl.Quantity.ChangeSign();
								if (NewDtl.Status.IsDepenceSetItem()) {
									NewDtl.Price.SetEBCD(NewDtl.Rate);
								}
								NewDetails.add(NewDtl);
								NewDetails.add(HouseDtl);
							} else {
								if ((!NewDtl.Status.IsNewTaxChangeSTS()) || NewDtl.Status.IsVoidSTS()) {
					
									if (NewDtl.Status.IsRefundSTS()) {
										if ((NewDtl.Price.IsMinus()) && (PGMData.IsMinusPrice() == false)) {
											NewDtl.Price.ChangeSign();
										}
										NewDtl.Quantity.ChangeSign();
									}
							
									// The line is left out only when it is reopened, cancelled and
									// of a dependent or bottle type at the same time.
									if (!NewDtl.Status.IsReOpenSTS() || !NewDtl.Status.IsCancelSTS() ||
										!((DTLTYPE.IsDepenceDtlType(NewDtl.DtlType)) || NewDtl.DtlType == DTLTYPE.BOTTLEITEM_TYPE)) {
										NewDetails.add(NewDtl);
									}
								}
							} 
						} 
					} 
				} else { 
					// A cancel line appends a reversed copy of every line collected so far:
					// discount lines with the price negated, others with the quantity negated, so
					// the lines sum to zero.
					if (NewDtl.DtlType == DTLTYPE.CANCEL_TYPE) {
						List <EDetailReg> CancelDetails = new ArrayList<EDetailReg>();
			
						for (EDetailReg CancelDtl : NewDetails) {
							EDetailReg ItemDtl = new EDetailReg();
							ItemDtl.CopySrcDetail(CancelDtl);
				
							if (DTLTYPE.IsDtlTypeItemDiscount(ItemDtl.DtlType)) {
								ItemDtl.Price.ChangeSign();
							} else {
								ItemDtl.Quantity.ChangeSign();
							}
				
							CancelDetails.add(ItemDtl);
						}
						NewDetails.addAll(CancelDetails);
					}
					
					// A subtotal discount drops the pending item discounts; CreateSubDiscDetail
					// handles that case.
					if (DTLTYPE.IsDtlTypeSTDiscount(NewDtl.DtlType)) {
						DiscDetails.clear();
					}
					
					if (DTLTYPE.IsDtlTypeItemDiscount(NewDtl.DtlType)) {
						if (IsFinalize) {
							// With nothing pending, or after a voided dependent item, the
							// discounted items are looked for after the discount line. The scan
							// stops at a discount line right next to it, skips void lines,
							// collects discounted dependents and stops after the first discounted
							// main item.
							if ((DiscDetails.size() == 0) || (IsDepenceVoidItem)) {
								for (int loop = count+1; loop < AllDetails.size(); loop++) {

									EDetailReg LoopDtl = new EDetailReg();
									// LoopDtl is filled from the detail at position loop through
									// CopyDetail, and only LoopDtl is edited.
									AllDetails.get(loop).CopyDetail(LoopDtl);
									if (DTLTYPE.IsDtlTypeDiscount(LoopDtl.DtlType)) {
										if (loop == count+1) {
											break;
										}
									}
									if (DTLTYPE.IsVoidDtlType(LoopDtl.DtlType)) {
										continue;
									}
					
									if (LoopDtl.Status.IsDiscountSTS()) {
										if (LoopDtl.Price.IsMinus()) {
											ItemDataPGM PGMData = new ItemDataPGM();
										
											PGMData.ReadPGM(LoopDtl);
											if ((PGMData.IsMinusPrice() == false) && !LoopDtl.Status.IsRefundSTS()) {
												LoopDtl.Price.ChangeSign();
											}
											
										}
										if (LoopDtl.Status.IsMainSetItemSTS()) {
											LoopDtl.Amount.Clear();
										}
										if (LoopDtl.Status.IsDepenceSetItem()) {
											LoopDtl.Price.SetEBCD(LoopDtl.Rate);
											LoopDtl.Amount.SetEBCD(LoopDtl.Rate.Mul(LoopDtl.Quantity));
										}
										if (DTLTYPE.IsDepenceDtlType(LoopDtl.DtlType)) {
											EDetailReg MainDtl = new EDetailReg();
											MainDtl.CopySrcDetail(LoopDtl);
											NewDetails.add(MainDtl);
											DiscDetails.add(LoopDtl);
										} else {
											if (DTLTYPE.IsMainDtlType(LoopDtl.DtlType)) {
												EDetailReg MainDtl = new EDetailReg();
												MainDtl.CopySrcDetail(LoopDtl);
												NewDetails.add(MainDtl);
												DiscDetails.add(LoopDtl);
												// With the outer count++ the scan resumes at loop +
												// 1, after the main item.
												count = loop;
												break;
											}
										}
									} else {
										count = loop-1;
										break;
									}
								}

								// The reversal is skipped when a void-correction line came before
								// this discount.
								if (IsVoidCorrectItem == false) {
									// Reverse the order of the collected discount items
									List <EDetailReg> CpyDetails = new ArrayList<EDetailReg>();
									for (int DiscItemPos = DiscDetails.size()-1; DiscItemPos >= 0; DiscItemPos--) {
										CpyDetails.add(DiscDetails.get(DiscItemPos));
									}
									DiscDetails.clear();
									DiscDetails.addAll(CpyDetails);
								}
							}
							// Each matching item, last first, gets the share computed by
							// DiscountKey.CalcDiscount from its amount, the total discount and the
							// total amount. Minus discount types negate the share, and AllDiscount
							// is reduced by each share.
							if ((DiscDetails.size() > 0) && (IsFinalize)) {
								EDetailReg RestDtl = new EDetailReg();
								EBCD TlAmount = new EBCD(NewDtl.Amount);
								EBCD AllDiscount = new EBCD(NewDtl.Discount);
								EBCD Discount = new EBCD(NewDtl.Discount);
					
								for (int DiscItemPos = DiscDetails.size()-1; DiscItemPos >= 0; DiscItemPos--) {
									EDetailReg DiscItem = DiscDetails.get(DiscItemPos);
						
									EBCD ItemDiscount = new EBCD(DiscItem.Amount);
								
									ItemDiscount = DiscountKey.CalcDiscount(ItemDiscount, Discount, TlAmount);
						
									if ((DiscItem.DiscCounter.compareTo(NewDtl.DiscCounter) == 0) && (!DiscItem.Status.IsMainSetItemSTS())) {
							
										if (NewDtl.DtlType == DTLTYPE.DISC_PERMINUS_TYPE) {
											ItemDiscount.ChangeSign();
										}

										if (NewDtl.DtlType == DTLTYPE.DISC_AMTMINUS_TYPE) {
											ItemDiscount.ChangeSign();
										}
										DiscItem.Price.SetEBCD(ItemDiscount);
										
										if ((Discount.IsMinus() == true) && (DiscItem.Price.IsMinus() == false)) {
											AllDiscount.Add(DiscItem.Price);
										} else {
											AllDiscount.Sub(DiscItem.Price);
										}
										// The line is sent as quantity 1 with the share as its
										// price.
										DiscItem.Price.ChangeSignToMinus(!DiscItem.Quantity.IsMinus());
										DiscItem.Quantity.SetInt(1);
							
										if (DiscItem.Status.IsVoidSTS()) {
											if (NewDtl.DtlType == DTLTYPE.DISC_PERPLUS_TYPE) {
												DiscItem.Price.ChangeSign();
											}
											if (NewDtl.DtlType == DTLTYPE.DISC_AMTPLUS_TYPE) {
												DiscItem.Price.ChangeSign();
											}
										}
							
										NewDetails.add(DiscItem);
										RestDtl = DiscItem;
									}
								}
								
								// Put the rounding rest of the discount on the last item
								if (!AllDiscount.IsZero()) {
									LogCat.LogTSE("Rest Discount " + RestDtl.ItemName + " " + RestDtl.Price.toFormatedAmountString() + " " + AllDiscount.toFormatedAmountString() + " " + RestDtl.Status.GetStatus().toString());
									RestDtl.Price.Add(AllDiscount);
									LogCat.LogTSE("Rest Discount " + RestDtl.ItemName + " " + RestDtl.Price.toFormatedAmountString());
								}
					
								DiscDetails.clear();
							}
							// The void flags apply only to one discount line and are reset after
							// it.
							IsVoidCorrectItem = false;
							IsDepenceVoidItem = false;
						}
					}
				} 
			} 
		}
		
		return NewDetails;
	}

	
	/**
	 * Used only in finalize mode, and returns an empty list otherwise. Collects discounted items
	 * as copies, and at each subtotal discount spreads it over them the way CreateDiscountDetail
	 * does for item discounts, then clears the collection.
	 */
	private synchronized List <EDetailReg> CreateSubDiscDetail(List<EDetailReg> AllDetails, boolean IsFinalize) {
		
		List <EDetailReg> NewDetails  = new ArrayList<EDetailReg>();
		List <EDetailReg> DiscDetails = new ArrayList<EDetailReg>();
		
		if ((IsFinalize) && (AllDetails != null)) {
			for (int count = 0; count < AllDetails.size(); count++) {
				EDetailReg NewDtl = new EDetailReg();
				AllDetails.get(count).CopyDetail(NewDtl);
			
				if (DTLTYPE.IsTSEFinalizeType(NewDtl.DtlType)) {
					break;
				}

				if (DTLTYPE.IsTSEItemDtlType(NewDtl.DtlType)) {
					EDetailReg CpyItem = new EDetailReg();

					if (NewDtl.Status.IsDiscountSTS()) {	
						CpyItem.CopySrcDetail(NewDtl);
						if (NewDtl.Status.IsMainSetItemSTS()) {
							CpyItem.Price.Clear();
							CpyItem.Amount.Clear();
						} 					
						// Dependent set items are priced at Rate and main set items at zero so
						// shares are computed on the set prices.
						if (NewDtl.Status.IsDepenceSetItem()) {
							CpyItem.Price.SetEBCD(NewDtl.Rate);
							CpyItem.Amount.SetEBCD(NewDtl.Rate.Mul(NewDtl.Quantity));
							if (NewDtl.Status.IsRefundSTS()) {
								CpyItem.Amount.ChangeSign();
							}
						}
						
						// A negative price is made positive unless the item is a minus-price item,
						// so shares are computed from positive amounts.
						if (CpyItem.Price.IsMinus()) {
							ItemDataPGM PGMData = new ItemDataPGM();
				
							PGMData.ReadPGM(CpyItem);
							if (PGMData.IsMinusPrice() == false) {
								CpyItem.Price.ChangeSign();
							}
						}

						DiscDetails.add(CpyItem);
				
					}
			
				} else {
					if (DTLTYPE.IsDtlTypeSTDiscount(NewDtl.DtlType)) {
						EBCD TlAmount = new EBCD(NewDtl.Amount);
						EBCD AllDiscount = new EBCD(NewDtl.Discount);
						EBCD Discount = new EBCD(NewDtl.Discount);
						EDetailReg RestDtl = new EDetailReg();
						
						for (int DiscItemPos = DiscDetails.size()-1; DiscItemPos >= 0; DiscItemPos--) {
							EDetailReg DiscItem = DiscDetails.get(DiscItemPos);
					
							EBCD ItemDiscount = new EBCD(DiscItem.Amount);
						
							ItemDiscount = DiscountKey.CalcDiscount(ItemDiscount, Discount, TlAmount);
					
							if ((DiscItem.DiscCounter.compareTo(NewDtl.DiscCounter) == 0) && (!DiscItem.Status.IsMainSetItemSTS())) {
						
								if (NewDtl.DtlType == DTLTYPE.DISC_ST_PERMINUS_TYPE) {
									ItemDiscount.ChangeSign();
								}
								if (NewDtl.DtlType == DTLTYPE.DISC_ST_AMTMINUS_TYPE) {
									ItemDiscount.ChangeSign();
								}
								if (NewDtl.DtlType == DTLTYPE.DISC_MM_PERMINUS_TYPE) {
									ItemDiscount.ChangeSign();
								}
								if (NewDtl.DtlType == DTLTYPE.DISC_MM_AMTMINUS_TYPE) {
									ItemDiscount.ChangeSign();
								}
								DiscItem.Price.SetEBCD(ItemDiscount);
									
								// For minus discount types a non-negative share of a minus-price
								// item is negated before being added to AllDiscount; other shares
								// are added or subtracted as in CreateDiscountDetail.
								if (((NewDtl.DtlType == DTLTYPE.DISC_ST_PERMINUS_TYPE) || (NewDtl.DtlType == DTLTYPE.DISC_ST_AMTMINUS_TYPE) ||
									 (NewDtl.DtlType == DTLTYPE.DISC_MM_PERMINUS_TYPE) || (NewDtl.DtlType == DTLTYPE.DISC_MM_AMTMINUS_TYPE))	&& 
									((ItemDiscount.IsMinus()) == false)) {
									
									ItemDataPGM PGMData = new ItemDataPGM();
								
									PGMData.ReadPGM(DiscItem);
									if (PGMData.IsMinusPrice()) {
										ItemDiscount.ChangeSign();
										AllDiscount.Add(ItemDiscount);
									} else {
										if ((Discount.IsMinus() == true) && (ItemDiscount.IsMinus() == false)) {
											AllDiscount.Add(ItemDiscount);
										} else {
											AllDiscount.Sub(ItemDiscount);
										}
									}
								} else {							
									if ((Discount.IsMinus() == true) && (ItemDiscount.IsMinus() == false)) {
										AllDiscount.Add(ItemDiscount);
									} else {
										AllDiscount.Sub(ItemDiscount);
									}
								}
								DiscItem.Price.ChangeSignToMinus(!DiscItem.Quantity.IsMinus());
								DiscItem.Quantity.SetInt(1);

								if (DiscItem.Status.IsVoidSTS()) {
									if (NewDtl.DtlType == DTLTYPE.DISC_ST_PERPLUS_TYPE) {
										DiscItem.Price.ChangeSign();
									}
									if (NewDtl.DtlType == DTLTYPE.DISC_ST_AMTPLUS_TYPE) {
										DiscItem.Price.ChangeSign();
									}
								}
								NewDetails.add(DiscItem);
								RestDtl = DiscItem;
							}
						}

						// Put the rounding rest of the discount on the last item
						if (!AllDiscount.IsZero()) {
							LogCat.LogTSE("Rest Discount " + RestDtl.ItemName + " " + RestDtl.Price.toFormatedAmountString() + " " + AllDiscount.toFormatedAmountString() + " " + RestDtl.Status.GetStatus().toString());
							RestDtl.Price.Add(AllDiscount);
							LogCat.LogTSE("Rest Discount " + RestDtl.ItemName + " " + RestDtl.Price.toFormatedAmountString());
						}
						DiscDetails.clear();
					}
				}
			} 

			// All flags are cleared, so none of the worker's dont-print, tax-change or new-price
			// skip tests drops these lines.
			for (EDetailReg DiscItems : NewDetails) {
				DiscItems.Status.Clear();
			}
		}
		
		return NewDetails;
	}

	
	/**
	 * Returns false when TSE use is switched off; otherwise whether the service package is
	 * installed and enabled.
	 */
	public static boolean isWormServiceInstalled() {
		if (DevDefine.UseTSESpec() == false) {
			return false;
		}
		
		PackageManager packageManager = MainActivity.getMainContext().getPackageManager();
		
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(WormPackageName, 0);
			return info.enabled;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * For a tax whose CalType is 2 it adds the Ta from DoTaxCalculation on the index register to
	 * Amount, e.g. register 100.00 and Ta 19.00 give 119.00; other taxes are returned unchanged.
	 * Without tax links Amount is that same register, so the register itself changes.
	 */
	private static EBCD CalculateTempTax(int TaxNo, EBCD Amount, EIndexReg Index) {
		TaxCalc TaxCalculation = new TaxCalc();
		TaxCalc.TaxData CurTaxData = TaxCalculation.GetTaxData(TaxNo);
		
		if (CurTaxData.CalType == 2) {
			EBCD CalcTax = new EBCD();
			TaxCalc.TaxCalData CurCalc = new TaxCalc.TaxCalData();
			
			switch (TaxNo) {
				case 1:	CalcTax = Index.Tax1; break;
				case 2:	CalcTax = Index.Tax2; break;
				case 3:	CalcTax = Index.Tax3; break;
				case 4:	CalcTax = Index.Tax4; break;
				case 5:	CalcTax = Index.Tax5; break;
				case 6:	CalcTax = Index.Tax6; break;
					
				default: break;
			}
			CurCalc	 = TaxCalculation.DoTaxCalculation(TaxNo, CalcTax);
			Amount.Add(CurCalc.Ta);
		}
		return Amount;
	}
	
	/**
	 * Queues an info request without checking IsTSEConnected; the reply is printed by the handler.
	 */
	public void PrintTSEInfoReceipt() {
		ResponceContainer StartContainer = new ResponceContainer();
		StartContainer.Command = TSE_GetTSEInfo;
		
		TSEContainer.add(StartContainer);

		LogCat.LogTSE("PrintTSEInfoReceipt ");
		
		if (IsRunning == false) {
			StartTSEThread StartTSE = new StartTSEThread();
			StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
		}
	}
	
	/**
	 * An explicit component is set so the bind goes to the service class in the named package.
	 */
	private static Intent getWormServiceIntent() {
		Intent result = new Intent(WormServiceIntent);
		ComponentName component = new ComponentName(WormPackageName, WormClassName);
	
		result.setComponent(component);
		return result;
	}
	
	/**
	 * Binds in onPreExecute on the main thread, then polls isBound every 100 ms: 120 countdown
	 * steps plus one more sleep, about 12.1 s. On success INIT is sent on the main thread; on
	 * failure an error guide is shown.
	 */
	private class WormServiceConnect extends AsyncTask <Void, Object, Void> {
		protected void onPreExecute () {
			MainActivity.getMainContext().bindService(getWormServiceIntent(), WormConnection, Context.BIND_AUTO_CREATE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			int loop = 120;
			
			LogCat.LogTSE("Start ConnectWormService ");
			// Set here and cleared by the reply handler, the INIT watchdog or a failed bind.
			MainActivity.DontReact = true;
			while (isBound == false) {
				try {
					Thread.sleep(100);
					if (loop != 0) {
						loop--;
					} else {
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if (isBound == true) {
				publishProgress();
			} else {
				MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_TSE_SERVICE_NOT_AVAIL, ""));
				MainActivity.DontReact = false;
			}
			
			try {
				// onPostExecute follows 2 s after the bind result, so parked entries are queued
				// only after that pause.
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return null;
		}
	
		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			Bundle Request = new Bundle();
	
			Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_INIT_TSE, MainActivity.getMainContext(), MainActivity.getMainLayout());
			WormAPI.sendMessage(WormAPI.TSE_INIT, Request);
		}

		@Override
        protected void onPostExecute(Void v) {

			// Parked entries move to the queue and a worker is started without checking IsRunning.
			if (SaveContainer.isEmpty() == false) {
				TSEContainer.addAll(SaveContainer);
				SaveContainer.clear();
				StartTSEThread StartTSE = new StartTSEThread();
				StartTSE.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
			}
		}
	}

	/**
	 * Returns at once when IsLoxBoxConnected and IsAustrianLoxBox both hold; IsConnectedECR is set
	 * before binding because queueing decisions read it.
	 */
	public void ConnectWormService() {
	
		if (GeneralSysPGM.getInstance().IsLoxBoxConnected() && GeneralSysPGM.getInstance().IsAustrianLoxBox()) {
			return;
		}
		
		IsConnectedECR = !new SysPGM().IsCheckSelfMaster();
		
		if (isWormServiceInstalled()) {
			MainActivity.DontReact = true;
			new WormServiceConnect().execute();
		}

	}
	
	/**
	 * Waits for the check's finish record, then builds a ";"-separated text from it and record 2
	 * and returns it as a QR bitmap. Returns null when no record was found; the size is 320 on one
	 * hardware model and 248 otherwise.
	 */
	public static Bitmap GenerateQRCode(int CheckID, String Signatur) throws WriterException {

		TSE_QRCodeDB NewQRCodeDB  = new TSE_QRCodeDB();
		SignaturData SigData = NewQRCodeDB.GetTSEEndDataByID(CheckID);
		SignaturData TSEData = NewQRCodeDB.GetTSEDataRec(2);
		StringBuffer QRText = new StringBuffer();
		ClockLib ClLib = new ClockLib();
		Bitmap bmp = null;
		int counter = 12 ;
		
		// Wait a short time for the finish record of the transaction
		LogCat.LogTSE("WaitForFinish " + counter + " " + SigData.DBRecNo);
		// Up to 12 sleeps of 100 ms and 11 re-reads, about 1.2 s, on the calling thread; an
		// attached error banner ends the wait at once.
		while ((SigData.DBRecNo == 0)) {
			try {
				if (IsShown) break;
				Thread.sleep(100);
				counter--;
				if (counter > 0) {
					SigData = NewQRCodeDB.GetTSEEndDataByID(CheckID);
					LogCat.LogTSE("WaitForFinish3 " + counter + " " + SigData.DBRecNo);
				} else {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// A passed signature longer than 10 characters replaces record 2's EndSignatur as the last
		// field.
		if ((Signatur != null) && (Signatur.trim().length() > 10)) {
			TSEData.EndSignatur = Signatur;
		}

		// The first start time falls back to the start time and then to the end time.
		if (SigData.FirstStartTime == 0) {
			SigData.FirstStartTime = SigData.StartTime;
		}
		if (SigData.FirstStartTime == 0) {
			SigData.FirstStartTime = SigData.EndTime;
		}
		if (SigData.DBRecNo > 0) {
			QRText.append("V0;");
			QRText.append(SigData.ECR_SerialNo  + ";");
			QRText.append(SigData.TSE_Type      + ";");
			QRText.append(SigData.TSE_Data		+ ";");
			QRText.append(String.valueOf(SigData.TransNum)		+ ";");
			QRText.append(String.valueOf(SigData.EndSignNum)	+ ";");
			
			QRText.append(ClLib.GetLocalFromUTCTime(SigData.FirstStartTime) + ";");
			QRText.append(ClLib.GetLocalFromUTCTime(SigData.EndTime) + ";");
			QRText.append(TSEData.StartSignatur + ";");
			// The literal "unixTime" field sits between record 2's StartSignatur and the
			// transaction's end signature.
			QRText.append("unixTime" + ";");
			QRText.append(SigData.EndSignatur + ";");
			QRText.append(TSEData.EndSignatur);
		
			if(ModelSupport.getInstance().IsPaxA920Hardware() == true) {
				bmp = new QRCodeLib().CreateQRCode(QRText.toString(), 320);
			} else {
				bmp = new QRCodeLib().CreateQRCode(QRText.toString(), 248);
			}
		}
		return bmp;
	}
	
	/**
	 * Builds the same text as GenerateQRCode with the same wait, and returns an empty string when
	 * no record was found.
	 */
	public static String GenerateQRString(int CheckID, String Signatur) {
		
		TSE_QRCodeDB NewQRCodeDB  = new TSE_QRCodeDB();
		SignaturData SigData = NewQRCodeDB.GetTSEEndDataByID(CheckID);
		SignaturData TSEData = NewQRCodeDB.GetTSEDataRec(2);
		StringBuffer QRText = new StringBuffer();
		ClockLib ClLib = new ClockLib();
		int counter = 12 ;
		
		LogCat.LogTSE("WaitForFinish " + counter + " " + SigData.DBRecNo);
		while ((SigData.DBRecNo == 0)) {
			try {
				if (IsShown) break;
				Thread.sleep(100);
				counter--;
				if (counter > 0) {
					SigData = new TSE_QRCodeDB().GetTSEEndDataByID(CheckID);
					LogCat.LogTSE("WaitForFinish2 " + counter + " " + SigData.DBRecNo);
				} else {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		LogCat.LogTSE("GenerateQRString " + SigData.DBRecNo );
		
		if ((Signatur != null) && (Signatur.trim().length() > 10)) {
			TSEData.EndSignatur = Signatur;
		}
		
		if (SigData.FirstStartTime == 0) {
			SigData.FirstStartTime = SigData.StartTime;
		}
		if (SigData.FirstStartTime == 0) {
			SigData.FirstStartTime = SigData.EndTime;
		}
		if (SigData.DBRecNo > 0) {
			QRText.append("V0;");
			QRText.append(SigData.ECR_SerialNo  + ";");
			QRText.append(SigData.TSE_Type      + ";");
			QRText.append(SigData.TSE_Data		+ ";");
			
			QRText.append(String.valueOf(SigData.TransNum)		+ ";");
			QRText.append(String.valueOf(SigData.EndSignNum)	+ ";");
			
			QRText.append(ClLib.GetLocalFromUTCTime(SigData.FirstStartTime) + ";");
			QRText.append(ClLib.GetLocalFromUTCTime(SigData.EndTime) + ";");
			QRText.append(TSEData.StartSignatur + ";");
			QRText.append("unixTime" + ";");
			QRText.append(SigData.EndSignatur + ";");
			QRText.append(TSEData.EndSignatur);
		}
			
		return QRText.toString();
	}
	
	/**
	 * Builds the printed signature block for a check: times, transaction number, counter, device
	 * serial, register serial and the Base64-decoded end signature. Without a finish record after
	 * the wait it returns the error block.
	 */
	public static OutString GenerateTSEValueString(int CheckID, String SerialNo, String PrinterType) {
		PrintFMT PrintFormat = new PrintFMT(PrinterType);
		OutString PrintString = new OutString();
		ClockLib ClLib = new ClockLib();
		TSE_QRCodeDB NewDB  = new TSE_QRCodeDB();
		SignaturData SigData = NewDB.GetTSEEndDataByID(CheckID);
		SignaturData SerialData = NewDB.GetTSEDataRec(3);
		String TSE_SNR;
		int Max;
		int Rest;
		boolean IsNoSpcSignPrinter  = false;
		// Any printer type other than exactly "A4Printer" uses the receipt layout.
		boolean IsNoA4Printer  = (((!PrinterType.equals("A4Printer"))) ? true : false);
	
		int counter = 12 ;
		
		LogCat.LogTSE("WaitForFinish " + counter + " " + SigData.DBRecNo);
		while ((SigData.DBRecNo == 0)) {
			try {
				if (IsShown) break;
				Thread.sleep(100);
				counter--;
				if (counter > 0) {
					SigData = NewDB.GetTSEEndDataByID(CheckID);
					LogCat.LogTSE("WaitForFinish1 " + counter + " " + SigData.DBRecNo);
				} else {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		LogCat.LogTSE("TSE Value " + IsRunning + " " + GotReadyAnswer);

		if (SigData.FirstStartTime == 0) {
			SigData.FirstStartTime = SigData.StartTime;
		}
		if (SigData.FirstStartTime == 0) {
			SigData.FirstStartTime = SigData.EndTime;
		}
		
		// These printers cannot print the umlaut
		if ((PrinterType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.RP_600))) ||
				(PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TP_100))) ||
				(PrinterType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.BTP_R880))) ||
				(PrinterType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLK_T20)))) {
			IsNoSpcSignPrinter = true;
		}
		
		// The device serial is the passed SerialNo when longer than 10 characters, otherwise
		// record 3's stored serial; a decode failure gives "Unknown".
		try {
			if (SerialNo.trim().length() > 10) {
				TSE_SNR = new Library().ByteArray2String(Base64.decode(SerialNo,Base64.NO_WRAP));
			} else {
				TSE_SNR = new Library().ByteArray2String(Base64.decode(SerialData.EndSignatur,Base64.NO_WRAP));
			}
		} catch (Exception e) {
			TSE_SNR = "Unknown";
		}
		if (SigData.DBRecNo > 0) {
		
			if (IsNoA4Printer) {
				PrintString.SetString("                            ");
				PrintString.SetStringBuffer(PrintFormat.PrintDashLine());
				// Receipts 34 or more characters wide print label and time on one line, narrower
				// ones on two.
				if ((PrinterType.trim().isEmpty() == false) && ((PrintFormat.MaxReceiptLen  >= 34))) {
					PrintString.SetOutStringBuffer(PrintFormat.Char("Startzeit:     " + ClLib.GetTSEDateFormat(SigData.FirstStartTime), false, false, 0, true));
					PrintString.SetOutStringBuffer(PrintFormat.Char("Endzeit:       " + ClLib.GetTSEDateFormat(SigData.EndTime), false, false, 0, true));
					
				} else {
					PrintString.SetOutStringBuffer(PrintFormat.Char("Startzeit:     ", false, false, 0, true));
					PrintString.SetOutStringBuffer(PrintFormat.Char(ClLib.GetTSEDateFormat(SigData.FirstStartTime), false, false, 0, true));
					PrintString.SetOutStringBuffer(PrintFormat.Char("Endzeit:     ", false, false, 0, true));
					PrintString.SetOutStringBuffer(PrintFormat.Char(ClLib.GetTSEDateFormat(SigData.EndTime), false, false, 0, true));
				
				}
				
				PrintString.SetOutStringBuffer(PrintFormat.PrintPGMString("TransaktionNr.:", String.valueOf(SigData.TransNum)));
				if (IsNoSpcSignPrinter) {
					PrintString.SetOutStringBuffer(PrintFormat.PrintPGMString("Signatur Zaehler:", String.valueOf(SigData.EndSignNum)));
				} else {
					PrintString.SetOutStringBuffer(PrintFormat.PrintPGMString("Signatur Z\u00e4hler:", String.valueOf(SigData.EndSignNum)));
				}
				
				
				
				PrintString.SetOutStringBuffer(PrintFormat.PrintPGMString("TSE SNr.: ", " "));
				
				// Wraps at MaxReceiptLen - 1 characters, e.g. width 33 and a 70-character serial
				// give lines of 32, 32 and 6.
				Max = TSE_SNR.length()/(PrintFormat.MaxReceiptLen - 1);
				Rest = TSE_SNR.length()%(PrintFormat.MaxReceiptLen - 1);
				int count = 0;
				
				for (int n = 0; n < Max; n++) {
					PrintString.SetOutStringBuffer(PrintFormat.Char(TSE_SNR.substring(count, count + PrintFormat.MaxReceiptLen - 1), false, false, 0, true));
					count += (PrintFormat.MaxReceiptLen - 1);
				}
				if (Rest > 0) {
					PrintString.SetOutStringBuffer(PrintFormat.Char(TSE_SNR.substring(count), false, false, 0, true));
				}
				
				PrintString.SetOutStringBuffer(PrintFormat.PrintPGMString("Kassen SNr.:", SigData.ECR_SerialNo));
				PrintString.SetOutStringBuffer(PrintFormat.PrintPGMString("Signatur:", " "));
				String EndSignatur = new Library().ByteArray2String(Base64.decode(SigData.EndSignatur,Base64.NO_WRAP));
				
				Max = EndSignatur.length()/(PrintFormat.MaxReceiptLen - 1);
				Rest = EndSignatur.length()%(PrintFormat.MaxReceiptLen - 1);
				count = 0;
				
				for (int n = 0; n < Max; n++) {
					PrintString.SetOutStringBuffer(PrintFormat.Char(EndSignatur.substring(count, count + PrintFormat.MaxReceiptLen - 1), false, false, 0, true));
					count += (PrintFormat.MaxReceiptLen - 1);
				}
				
				if (Rest > 0) {
					PrintString.SetOutStringBuffer(PrintFormat.Char(EndSignatur.substring(count), false, false, 0, true));
				}

				PrintString.SetStringBuffer(PrintFormat.PrintDashLine());
			} else {
				int Size = 64;
				
				PrintString.SetOutStringBuffer(PrintFormat.Char("Startzeit:        " + ClLib.GetTSEDateFormat(SigData.FirstStartTime), false, false, 0, true));
				PrintString.SetOutStringBuffer(PrintFormat.Char("Endzeit:          " + ClLib.GetTSEDateFormat(SigData.EndTime), false, false, 0, true));
				PrintString.SetOutStringBuffer(PrintFormat.Char("TransaktionNr.:   " + String.valueOf(SigData.TransNum), false, false, 0, true));
				PrintString.SetOutStringBuffer(PrintFormat.Char("Signatur Zähler:  " + String.valueOf(SigData.EndSignNum), false, false, 0, true));
				
				PrintString.SetOutStringBuffer(PrintFormat.Char("TSE SNr.:  ", false, false, 0, true));
				PrintString.SetOutStringBuffer(PrintFormat.Char(TSE_SNR, false, false, 0, true));
				PrintString.SetOutStringBuffer(PrintFormat.Char("Kassen SNr.: " + SigData.ECR_SerialNo, false, false, 0, true));
				PrintString.SetOutStringBuffer(PrintFormat.Char("Signatur:  ", false, false, 0, true));
				String EndSignatur = new Library().ByteArray2String(Base64.decode(SigData.EndSignatur,Base64.NO_WRAP));
	
				// A4 wraps at 64 characters, e.g. 150 characters give lines of 64, 64 and 22.
				Max = EndSignatur.length()/Size;
				Rest = EndSignatur.length()%Size;
				int count = 0;
				
				for (int n = 0; n < Max; n++) {
					PrintString.SetOutStringBuffer(PrintFormat.Char(EndSignatur.substring(count, count + Size), false, false, 0, true));
					count += Size;
				}
				if (Rest > 0) {
					PrintString.SetOutStringBuffer(PrintFormat.Char(EndSignatur.substring(count), false, false, 0, true));
				}
			}
		} else {
			return GenerateTSEErrorString(PrinterType);
		}	
		
		return PrintString;
	}
	
	/**
	 * Prints the TSE_Ausfall message between dash lines. Printers 32 characters wide or less, or
	 * an empty type, print characters 0 to 20 and from 22 on, so the text needs at least 22
	 * characters or substring throws.
	 */
	public static OutString GenerateTSEErrorString(String PrinterType) {
		PrintFMT PrintFormat = new PrintFMT(PrinterType);
		OutString PrintString = new OutString();

		PrintString.SetString("                            ");
		PrintString.SetStringBuffer(PrintFormat.PrintDashLine());
		
		if ((PrinterType.trim().isEmpty() == false) && ((PrintFormat.MaxReceiptLen > 32))) {
			PrintString.SetString(new RctMessage().GetPrintMsg(MainActivity.getMainContext().getString(R.string.TSE_Ausfall)));
		} else {
			String TSE_Ausfall = new RctMessage().GetPrintMsg(MainActivity.getMainContext().getString(R.string.TSE_Ausfall));
			PrintString.SetString(TSE_Ausfall.substring(0, 21));
			PrintString.SetString(TSE_Ausfall.substring(22));
		}
		PrintString.SetStringBuffer(PrintFormat.PrintDashLine());
		
		return PrintString;
	}
}
