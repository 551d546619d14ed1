/*
 * Shutdown handling for the register: ExecuteKey only saves the pressed key's function PGM and
 * raises the shutdown error guide, and the actual work happens later in DoShutdownSystem or
 * ForceShutdDownSystem. Both read the saved PGM back through ShutDownPGM and branch on the
 * detected hardware: a reboot-tool activity, the FecApi call, the OSApi system control, or
 * ShutDownECR, which only closes the app. ExecuteKey must run before either shutdown method, or
 * they read whatever FunkKeyPGM last held. The remaining FuncKey methods are stubs, apart from the
 * PGM report lines.
 */
package de.gartemex.android.cashreg.main.key;

import android.content.Intent;

import com.android.common.osapi.OSApi;
import com.android.common.osapi.impl.ISystemControl;
import com.fecapi.FecApi;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ShutDownPGM;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class ShutDownKey extends ShutDownPGM implements FuncKey {
	
	/**
	 * Static, so the PGM saved by ExecuteKey on one instance is also seen by shutdown calls made
	 * on any other instance.
	 */
	private static EBCD FunkKeyPGM = new EBCD();
	
	@Override  
	public void SetFuncCode(int FuncCode) {		// not needed
	}

	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		FunkKeyPGM.SetEBCD(ClickedKey.GetFuncPGM());

		MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_SYS_SHUTDOWN); 
						
		return 0;
	}											
	
	public void DoShutdownSystem() {
		ReadPGM(FunkKeyPGM);
		if (ModelSupport.getInstance().IsVRHardware()) {
			// With neither the reboot nor the shutdown flag set, the OS is left alone and only the
			// app is closed.
			if (IsReboot() || IsShutDown()) {
				Intent intent = new Intent();
				intent.setClassName("jp.co.casio.caios.os.app.reboottool", "jp.co.casio.caios.os.app.reboottool.RebootTool");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				if (IsShutDown()) {		//ShutDownPGM
					intent.putExtra("command", "CASIO_SHUTDOWN");
				}

				// Checked after shutdown on purpose of ordering: if both flags are set, this
				// putExtra replaces the same "command" key, so the tool receives the reboot
				// command.
				if (IsReboot()) {	//RebootPGM
					intent.putExtra("command", "CASIO_REBOOT");
				}	
				MainActivity.getMainContext().startActivity(intent);
			} else {
				ShutDownECR();
			} 
		} else if (ModelSupport.getInstance().IsFECPosHardware()) {
			try {
				// Reboot is tested first, so with both flags set a reboot is done here as on the
				// other platforms; true requests reboot, false power-off.
				if (IsReboot()) {
					new FecApi(MainActivity.getMainContext()).rebootSystem(true);	
				} else if (IsShutDown()) {
					new FecApi(MainActivity.getMainContext()).rebootSystem(false);
				} else {
					ShutDownECR();
				}
			} catch (Exception e) {
				
			}
		} else if (ModelSupport.getInstance().IsMiniPos115Hardware()) {
			try {
				
				OSApi osApi = new OSApi(MainActivity.getMainContext());
				ISystemControl sysCtrl = osApi.getSystemControl();
				if (IsReboot()) {
					sysCtrl.reboot();
				} else if (IsShutDown()) {
					sysCtrl.shutdown();
				} else {
					ShutDownECR();					
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ShutDownECR();
		}
	}
	
	/**
	 * Ignores the reboot and shutdown flags and always requests power-off; on hardware matching
	 * none of the three checks it does nothing, not even closing the app.
	 */
	public void ForceShutdDownSystem() {
		ReadPGM(FunkKeyPGM);
		if (ModelSupport.getInstance().IsVRHardware()) {
			Intent intent = new Intent();
			intent.setClassName("jp.co.casio.caios.os.app.reboottool", "jp.co.casio.caios.os.app.reboottool.RebootTool");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("command", "CASIO_SHUTDOWN");
			MainActivity.getMainContext().startActivity(intent);
		} else if (ModelSupport.getInstance().IsFECPosHardware()) {
			new FecApi(MainActivity.getMainContext()).rebootSystem(false);
		} else if (ModelSupport.getInstance().IsMiniPos115Hardware()) {
			try {				
				OSApi osApi = new OSApi(MainActivity.getMainContext());
				ISystemControl sysCtrl = osApi.getSystemControl();
				sysCtrl.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Closes only the application: restores the system bar, clears the keypad entry, closes the
	 * customer display, then finishes the activity and ends the process.
	 */
	private void ShutDownECR() {
		try {
			// A failure to show the system bar is swallowed so the rest of the close sequence
			// still runs.
			NavigationBar.DoShowSysBar(MainActivity.getMainContext(), MainActivity.getMainLayout().findViewById(R.id.MainScreen));
		} catch (Exception e) {
			
		}
		MainActivity.KeyPad.ClearTenkeyData(true);
		CustomerDisplay MyCustDisplay = new CustomerDisplay();
		MyCustDisplay.Close();
		try 
		{
			// A 500 ms pause sits between closing the customer display and ending the process.
			Thread.sleep(500);
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		MainActivity.GetActivity().finish();
		// Ends the whole process after finish(), so nothing of the app keeps running in the
		// background.
		System.exit(0);
	}
	
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
		return null;
	}
	
	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
		
	}
	
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		return null;
	}
	
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		return null;
	}
		
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		// Journal output is the receipt output, which is null here.
		return WriteReceipt(DtlData, PrinterType);
	}
	
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
	}
	
	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		return null;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		// Unlike the other stubs, returns a new EBCD instead of null.
		return new EBCD();
	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
		return null;
	}
	
	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
		return null;
	} 

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,
			int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
		
		// Reads the PGM handed in, not FunkKeyPGM; one line is added per set flag, so both flags
		// give two lines and neither gives an empty list.
		ReadPGM(FuncData.ItemPGM);
		if (IsShutDown()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SYSTEM_SHUTDOWN), true),
					true, false));
		}
		if (IsReboot()) {
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SYSTEM_REBOOT), true),
					true, false));
		}		
		
		return FuncPrintData;
	}

	
}
