/*
 * Runs a networked X or Z report across the selected registers. ExecuteKey checks the key and the
 * licences, loads the key program into the shared KeyPGM and asks the UI to pick clients.
 * GetFirstXZData then builds the report sequence in AllConnected entry 0 from that program. After
 * that, GetNextXZData and GetSameXZData walk SelClients and the sequence, posting one
 * network-service message per report. SetConnectData adds each client's counters and result to
 * AllConnected. All of this state is static, so GetFirstXZData must run before the other calls.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Message;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.RepCodeDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.pgm.ReportKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.AutoFinalizeCheck;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.network.NetService;
import de.gartemex.android.cashreg.networkreport.NetworkReport;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetworkReportKey extends ReportKeyPGM implements FuncKey
{
	/*======= MainReport ===========
	 * 1- simple, 999-all
	 * ======= Mode ===========
	 * 0-x, 1-z
	 ==================================================================================*/
	private static KeyButton  MyClickedKey;
	/**
	 * Index into MainActivity.SelClients for the client being served; GetFirstXZData sets it to 0
	 * before any walk.
	 */
	public static int LastNetworkRecID = 1;
	/**
	 * Index into AllConnected.get(0).ReportNo of the next report to request from the current
	 * client.
	 */
	public static int LastReportRecID  = 0;
	/**
	 * Shared key program: ExecuteKey loads it, and GetFirstXZData reads the report code, mode and
	 * flags from it.
	 */
	public static ReportKeyPGM KeyPGM = new ReportKeyPGM();
	/**
	 * Entry 0 holds the report sequence built by GetFirstXZData; later entries hold each client's
	 * counters and result.
	 */
	public static List<ReportContent> AllConnected   = new ArrayList<ReportContent>();
	/**
	 * Connection record number of the client last addressed by GetNextXZData; GetCurrentClientName
	 * and SetConnectData look it up.
	 */
	public static int CurECRId = 0;


	/**
	 * Returns 0 once client selection has been requested; otherwise returns -1 or an error number,
	 * and nothing is sent.
	 */
	@Override
	public int ExecuteKey(KeyButton ClickedKey) 
	{
		// Clears the file paths of earlier network reports so this run starts with an empty list.
		ReportBackup.NetLastFilePath.clear();
		// A -1 means a function area was opened instead, so the key stops here without reporting.
		if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString() ,ClickedKey.GetFuncRecordNo()) == -1) return -1;

		if (MainActivity.IsKlaRCashLiteApp) return 851;  
		if (!MainActivity.HasNetworkLicence) return 128;
		if ( RegStatus.getInstance().IsStatus(8)) return ErrorNo.ERR_RF_OPERATION;
		// KeyPGM must hold this key's program before the report-code and Z-mode checks below read
		// it.
		KeyPGM.ReadPGM(ClickedKey.GetFuncPGM());
		if (KeyPGM.GetReportCode() <=0) return ErrorNo.ERR_ENTRY_ZERO; //not allowed
		//sdcard
		if (new SDCardLib().GetSDCardPath() == null)
		{
			// A missing SD card blocks only Z reports; an X report goes on without one.
			if (KeyPGM.IsZModeReport()) return ErrorNo.ERR_SD_CARD_MISSING;
		}
		// Kept so that AutoFinalizeCheck can replay this key once the open checks are finalized.
		MyClickedKey = ClickedKey;
		Message msg = new Message();
		msg.what = 3;
		// arg1 is 0 when a single client may be picked and 1 for multi-selection; what=3 is the
		// message the client-select handler receives.
		msg.arg1 = (KeyPGM.IsAllowSingleSelection() ? 0 :1);  // multiselect is true
		MainActivity.DoClientSelect.sendMessage(msg);  
		return 0;		
	}     

	/**
	 * Builds the report sequence, counters and clerk for the first register and stores it as
	 * AllConnected entry 0. Returns 0, or an error number that stops the run.
	 */
	public int  GetFirstXZData()
	{
		LastNetworkRecID = 0;
		LastReportRecID  = 0;
		int EcrNo = 1;
		// Record 1 of the connection table supplies the machine name for the first entry.
		ConnectionTblDB.ConnectData NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(EcrNo);  //Get Current = ecr1
		ReportContent FirstConnect  = new ReportContent();
		NetworkReport NetReport = new NetworkReport();
		RepCounterDB MyCount = new RepCounterDB();
		AllConnected.clear();
		FirstConnect.MainReport  = KeyPGM.GetReportCode();
		FirstConnect.IsPeriode   = KeyPGM.IsPeriode();
		FirstConnect.Mode = (KeyPGM.IsZModeReport() ? 1: 0);
		LogCat.LogDebug("MainReport "+KeyPGM.GetReportCode()+" "+KeyPGM.IsPeriode()+" Mode = "+(KeyPGM.IsZModeReport() ? 1: 0) );  

		//Meldung ob Z-gemacht werden soll
		if (!KeyPGM.IsPeriode())
		{
			// Day-end Z reports (code 1 or 999) are refused while NetCheckTrack reports open
			// checks, when that system option is set.
			if (GeneralSysPGM.getInstance().IsNoFinWithOpenChecks() &&  //IsNoFinWithOpenChecks
					KeyPGM.IsZModeReport() &&
					(KeyPGM.GetReportCode() == 1 || KeyPGM.GetReportCode() == 999) && !(new NetCheckTrack().GetOpenChecks().isEmpty())) //demand Day_end
			{
				// With auto-finalize on, the open checks are saved through AutoFinalizeCheck, and
				// the special error code tells the caller to finalize rather than to fail.
				if (GeneralSysPGM.getInstance().IsAutoCheckFinalize()) //and finalize or only inform
				{
					AutoFinalizeCheck.ClickedKey = MyClickedKey;
					new AutoFinalizeCheck().SaveCurTable();
					return ErrorNo.ERR_AUTO_FINALIZE_CHECK; //AutoCheckFinalisize
				}
				else
					return ErrorNo.ERR_FIN_WO_OPEN_CHECK;			
			}
			// A money declaration is required first for code 1 or 999 if it is compulsory for the
			// current mode (Z or X) and MnyDecKey reports none done.
			if ((GeneralSysPGM.getInstance().IsMnyDecCompulsory() && KeyPGM.IsZModeReport() || 
					GeneralSysPGM.getInstance().IsMnyDecCompulsoryXMode() && !KeyPGM.IsZModeReport()) && 
					(KeyPGM.GetReportCode() == 1 || KeyPGM.GetReportCode() == 999) && !MnyDecKey.IsMnyDcPerformed())//demand MoneyDec
				return ErrorNo.ERR_MNYDC_COMPULSORY; 
		}	
		if (KeyPGM.DoOpenDrawer())
		{
			ECRDrawer Drawer = new ECRDrawer(); 
			Drawer.OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
		}	

		// Resets the first ten sequence slots and their print flags.
		for (int i = 0; i < 10; i++)
		{
			FirstConnect.ReportNo[i] = 0;
			FirstConnect.DoNotPrint[i] = false;
		}
	//  Add First Report from Key
		int i = 0;
		// RepNo ends at 1 in Z mode, so the counters are read from the first real report and not
		// from action entry 9001.
		int RepNo = 0;
		// In Z mode, 9001 goes first; GetNextXZData sends it as action 1 (9001 - 9000) instead of
		// a report request.
		if (FirstConnect.Mode == 1) 
		{
			FirstConnect.ReportNo[i++] = 9001;
			RepNo++;
		}	
	//  Add the Main Report	
		if (FirstConnect.MainReport == 999)	
		{
			// Code 999 in Z mode gives the sequence 9001, 1, 800, 2, 5, 17, 0. In X mode, 800 is
			// left out of the sequence, but SetFirstNetReport below is still called for it.
			FirstConnect.ReportNo[i++] = 1;
			if (FirstConnect.Mode == 1) FirstConnect.ReportNo[i++] = 800;
			FirstConnect.ReportNo[i++] = 2;
			FirstConnect.ReportNo[i++] = 5;
			FirstConnect.ReportNo[i++] = 17;
			NetReport.SetFirstNetReport(1, false, ClerkKey.getClerkPGM().SecretNo, FirstConnect.IsPeriode);
			NetReport.SetFirstNetReport(800, false, ClerkKey.getClerkPGM().SecretNo, FirstConnect.IsPeriode);
			NetReport.SetFirstNetReport(2, false, ClerkKey.getClerkPGM().SecretNo, FirstConnect.IsPeriode);
			NetReport.SetFirstNetReport(5, false, ClerkKey.getClerkPGM().SecretNo, FirstConnect.IsPeriode);
			NetReport.SetFirstNetReport(17, false, ClerkKey.getClerkPGM().SecretNo, FirstConnect.IsPeriode);
		}
		else if (FirstConnect.MainReport == 1 && FirstConnect.Mode == 1)
		{
			// Z report for code 1 gives 9001, 1, 800; an X report for code 1 falls to the else
			// branch and gives just 1.
			FirstConnect.ReportNo[i++] = 1;
			FirstConnect.ReportNo[i++] = 800;
			NetReport.SetFirstNetReport(1, false, ClerkKey.getClerkPGM().SecretNo, FirstConnect.IsPeriode);
			NetReport.SetFirstNetReport(800, false, ClerkKey.getClerkPGM().SecretNo, FirstConnect.IsPeriode);
		}	
		else
		{
			// Any other code is requested alone, for example code 3 in X mode gives 3, 0.
			FirstConnect.ReportNo[i++] = FirstConnect.MainReport;
			NetReport.SetFirstNetReport(FirstConnect.MainReport, false, ClerkKey.getClerkPGM().SecretNo, FirstConnect.IsPeriode);
		}
		
	//Get Counter	
		FirstConnect.XCounter.SetEBCD(new RepCounterDB().GetXCounter(FirstConnect.ReportNo[RepNo], KeyPGM.IsPeriode())); 
		FirstConnect.ZCounter.SetEBCD(new RepCounterDB().GetZCounter(FirstConnect.ReportNo[RepNo], KeyPGM.IsPeriode()));  
		FirstConnect.MachineNo = NewECRData.ECRName;   
		FirstConnect.ClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);  
		// DoCalcReport starts false; GetNextXZData and GetSameXZData set it on the last report of
		// each client.
		FirstConnect.ReportOK = true; //First Report is always ok
		FirstConnect.DoCalcReport = false;
		AllConnected.add(FirstConnect); 
		new NetworkReport().AddNetReport(FirstConnect); 
		// Posts an online escape to the registry, which drives the next step of the network report
		// flow.
		TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ONLINE_ESC);
		RegTable.ExecuteCurPostEntry(0, FuncCode.FC_ONLINE_ESC); // post entry to Registry   
		return 0; 
	}

	
	/**
	 * Sends the next report request of the walk and returns 0, or returns -1 and resets
	 * LastNetworkRecID once every selected client is served or a client record is missing.
	 */
	public int  GetNextXZData()
	{
		// A zero slot ends the sequence for this client, so the walk moves to the next selected
		// client and starts its sequence at index 0.
		if (AllConnected.get(0).ReportNo[LastReportRecID] == 0)
		{
			LastNetworkRecID ++;
			LastReportRecID = 0;
		}
		if (LastNetworkRecID >= MainActivity.SelClients.size())
		{
			LastNetworkRecID = 0;
			return -1;
		}
		
		// SelClients holds connection record numbers; the first call after GetFirstXZData takes
		// SelClients[0].
		int EcrNo = MainActivity.SelClients.get(LastNetworkRecID);	
		ConnectionTblDB.ConnectData NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(EcrNo);  //Get Current
		// A DBRecNo of 0 or less means no connection record, which ends the whole walk.
		if (NewECRData.DBRecNo > 0)
		{
			CurECRId = EcrNo;
			LogCat.LogInfo("GetNextXZData "+LastReportRecID+" "+LastNetworkRecID+" "+AllConnected.get(0).ReportNo[LastReportRecID]+" "+NewECRData.ECRName);
			NetworkReport NetReport = new NetworkReport();
			if (AllConnected.get(0).ReportNo[LastReportRecID] != 0) 
				NetReport.ClearWorkReport(AllConnected.get(0).ReportNo[LastReportRecID]);
			// Marks the last report of this client's sequence so that the report is calculated
			// when it arrives.
			if (AllConnected.get(0).ReportNo[LastReportRecID+1] == 0)  AllConnected.get(0).DoCalcReport = true;  //last reportrecid for Update  
			
			int ReportNo = AllConnected.get(0).ReportNo[LastReportRecID];
			// Numbers of 9000 and above are actions: 9010 is sent unchanged as message 55, and
			// others as message 66 with 9000 taken off, so 9001 becomes 1.
			if (ReportNo >= 9000)
			{
				if (ReportNo == 9010) //Backup receive
					NetService.ExecuteNetworkService.sendMessage( NetService.ExecuteNetworkService.obtainMessage(0, 55, ReportNo, NewECRData.IPAdress));
				else
					NetService.ExecuteNetworkService.sendMessage( NetService.ExecuteNetworkService.obtainMessage(0, 66, ReportNo -9000, NewECRData.IPAdress));
			}	
			else
			{
				// Periodic reports are requested 1000 higher, so report 2 becomes 1002, with
				// message 51.
				if (AllConnected.get(0).IsPeriode) ReportNo = ReportNo + 1000;
				NetService.ExecuteNetworkService.sendMessage( NetService.ExecuteNetworkService.obtainMessage(0, 51, ReportNo, NewECRData.IPAdress));
			}
			LastReportRecID++;
			// 9010 is sent once per register, so the walk moves straight to the next client.
			if (ReportNo == 9010) //After Backup every ECR has got one Backup
			{
				LastNetworkRecID ++;
				LastReportRecID = 0;
			}
		}
		else
		{	
			LastNetworkRecID = 0;
			return -1;
		}
		return 0; //Next Found
	}

	
	/**
	 * Requests the current client's sequence again from its start, without advancing
	 * LastNetworkRecID, which must index an entry of SelClients. It sends one message per call and
	 * returns 0, or -1 when the client record is missing.
	 */
	public int  GetSameXZData()
	{
		int EcrNo = MainActivity.SelClients.get(LastNetworkRecID);
		ConnectionTblDB.ConnectData NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(EcrNo);   
		LogCat.LogInfo("GetSameXZData "+LastReportRecID+" "+LastNetworkRecID+" "+AllConnected.get(0).ReportNo[LastReportRecID]+" "+NewECRData.ECRName+" "+AllConnected.get(0).DoCalcReport);
		// Right after the action entry of a sequence (for example 9001), the action is sent again
		// as message 66 and the index is left as it is.
		if (LastReportRecID == 1 &&	AllConnected.get(0).ReportNo[0] > 9000) //One Report with Action instead of Print
		{
			NetService.ExecuteNetworkService.sendMessage( NetService.ExecuteNetworkService.obtainMessage(0, 66, AllConnected.get(0).ReportNo[0]-9000, NewECRData.IPAdress));
			return 0; //just the next Same
		}	
		// Restarts the sequence, passing over a leading action entry above 9000.
		LastReportRecID = 0;
		if (AllConnected.get(0).ReportNo[0] > 9000) LastReportRecID ++;
		AllConnected.get(0).DoCalcReport = false;
		
		if (NewECRData.DBRecNo > 0)	
		{
			NetworkReport NetReport = new NetworkReport();
			if (AllConnected.get(0).ReportNo[LastReportRecID] != 0)  //Not ZeroReport
				NetReport.ClearWorkReport(AllConnected.get(0).ReportNo[LastReportRecID]);
			if (AllConnected.get(0).ReportNo[LastReportRecID+1] == 0) AllConnected.get(0).DoCalcReport = true;

			int ReportNo = AllConnected.get(0).ReportNo[LastReportRecID];
			if (AllConnected.get(0).IsPeriode) ReportNo = ReportNo+1000;
			// Same request rule as in GetNextXZData: message 51, plus 1000 for periodic reports.
			NetService.ExecuteNetworkService.sendMessage( NetService.ExecuteNetworkService.obtainMessage(0, 51, ReportNo, NewECRData.IPAdress));
			LastReportRecID++;
		}
		else
		{	
			LastNetworkRecID = 0;
			return -1;
		}
		return 0; //Next Same
	}

	/**
	 * Name of the client last addressed by GetNextXZData, read fresh from the connection table.
	 */
	public String  GetCurrentClientName()  
	{
		ConnectionTblDB.ConnectData NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(CurECRId);
		LogCat.LogInfo("!!  GetCurrentClientName "+LastNetworkRecID+" "+CurECRId+" "+MainActivity.SelClients.size());
		return NewECRData.ECRName;
	}	
	
	/**
	 * Records the current client's counters and result once; later calls for the same client are
	 * ignored while it is still the last entry.
	 */
	public void SetConnectData(EBCD XCounter, EBCD ZCounter, boolean IsOK)
	{
		ConnectionTblDB.ConnectData NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(CurECRId);  //Get Current   
		// Entry 0 keeps DBRecNo 0, so the first client with a real record always gets added.
		if (AllConnected.get(AllConnected.size()-1).DBRecNo != NewECRData.DBRecNo)	
		{
			ReportContent FirstConnect = new ReportContent();
			
			FirstConnect.XCounter.SetEBCD(XCounter); 
			FirstConnect.ZCounter.SetEBCD(ZCounter);  
			FirstConnect.MachineNo = NewECRData.ECRName;   
			FirstConnect.ReportOK  = IsOK;
			FirstConnect.DBRecNo   = NewECRData.DBRecNo;
			AllConnected.add(FirstConnect);
		}
	}	
	
	/**
	 * Adds an entry for every call, with no duplicate check, unlike the EBCD overload.
	 */
	public void SetConnectData(int XCounter, int ZCounter, boolean IsOK)
	{
		ConnectionTblDB.ConnectData NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(CurECRId);  //Get Current   
		ReportContent FirstConnect = new ReportContent();

		FirstConnect.XCounter.SetInt(XCounter); 
		FirstConnect.ZCounter.SetInt(ZCounter);  
		FirstConnect.MachineNo = NewECRData.ECRName;   
		FirstConnect.ReportOK  = IsOK;
		FirstConnect.DBRecNo   = NewECRData.DBRecNo;   
		AllConnected.add(FirstConnect);
	}	

	/**
	 * One report run (entry 0) or one client's result (later entries); Serializable so it can be
	 * passed in a whole.
	 */
	public static class ReportContent implements Serializable 
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Zero-terminated sequence of report and action numbers; GetFirstXZData fills at most six
		 * slots, so a terminating zero always follows.
		 */
		public int [] ReportNo = new int[13];
		/**
		 * 0 for an X report, 1 for a Z report.
		 */
		public int  Mode = 0;
		public int  MainReport = 0;
		public EBCD XCounter = new EBCD();
		public EBCD ZCounter = new EBCD();
		public  String MachineNo;
		public EBCD ClerkNo = new EBCD();
		public boolean DoCalcReport = false;
		public boolean ReportOK  = false;
		public boolean IsPeriode = false;
		public boolean IsRecieve = false;
		public int MaxCounter = 0;
		public boolean IsReportCopy = false;
		public int DBRecNo = 0;
		public boolean IsCollectPrint = false;
		/**
		 * Print flag for each sequence slot, with the same index as ReportNo.
		 */
		public boolean[] DoNotPrint = new boolean[13];
	}
	

	/**
	 * Returns -1 only after it has opened a function area from Link and switched to XZ mode. It
	 * returns 0 when a non-zero keypad entry is pending or Link is blank, so the key runs
	 * normally.
	 */
	public int CreateFunctionArea(String Link, String KeyName, String RndCode)
	{
		if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
		if (Link.trim().length() == 0) return 0;

		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		RegMode.SetCurrentMode(RegMode.XZ_MODE);
		MainActivity.InfoDisp.UpdateMode();
		return -1;	
	}
		
	/**
	 * The FuncKey calculation and output hooks are unused by this key: they do nothing or return
	 * null.
	 */
	@Override
	public void SetFuncCode(int FuncCode) {	}
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {return null;}
	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) { 	}
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {return null;}
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) { return null; }
	/**
	 * The journal uses the receipt output, which is null here.
	 */
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) { return WriteReceipt(DtlData, PrinterType);  }
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {}
	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {return null;}
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
	{
		// Returns an empty EBCD rather than null.
		return new EBCD();
	}
	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) { return null; }
	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {return null;}


	/**
	 * Builds the print lines for the key's program: the matching report-code text first, then one
	 * line for each option that is set.
	 */
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) 
	{
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		List<FuncKeysDB.FuncKeyData> AllData=new RepCodeDB().GetAllDtlTypeData();	

		// Clears the Z-mode and periodic digits and the report-copy and open-drawer bits, so that
		// only the report code is compared with the RepCodeDB entries.
		EBCD FuncPGM=new EBCD(FuncData.ItemPGM);
		FuncPGM.SetDigitData(6, 1, 0); //Z Mode -> printed separately
		FuncPGM.ResetBitData(5, 1);    //Report Copy -> printed separately
		
		FuncPGM.SetDigitData(4, 1, 0); //Periodic -> printed separately
		FuncPGM.ResetBitData(8, 1);    //DoOpenDrawer -> printed separately

		// Only the first RepCodeDB entry with an equal program is printed; with no match, no
		// report-code line is printed.
		for (FuncKeysDB.FuncKeyData KeyData: AllData)
		{
			if (FuncPGM.Compare(KeyData.ItemPGM))
			{
				FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_REPORT), KeyData.ItemText.trim()), true,MyIndex.IsTrainingClerk));
				break;
			}
		}		 
		// Each option is tested on FuncData.ItemPGM rather than on FuncPGM, and when set it is
		// printed on its own line.
		if (FuncData.ItemPGM.IsDigitData(6, 1)) //No Report Code for ZDay_End
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_Z), true), true,MyIndex.IsTrainingClerk));
		} 
		if (FuncData.ItemPGM.IsDigitData(4, 1))
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PERIODIC), true), true,MyIndex.IsTrainingClerk));
		} 
		if (FuncData.ItemPGM.GetBitData(5, 1))
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_REPORT_COPY), true), true,MyIndex.IsTrainingClerk));
		} 
		if (FuncData.ItemPGM.GetBitData(8, 1))
		{
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER), true), true,MyIndex.IsTrainingClerk));
		} 
		return FuncPrintData;
	}
	
	
}
