/*
 * Runs a network batch report key: the key's programming selects up to nine reports, which are
 * gathered from the local register and its networked clients. ExecuteKey (or ScheduleReport, for a
 * key named by the scheduler) parses the key programming into the two static buffers and starts
 * client selection or a delayed network run. GetFirstXZData later re-reads those same buffers, so
 * one of them must have run first. It checks open checks and money declaration, opens drawers,
 * builds the report list for connection record 1 and queues it. GetFuncPGMReportData prints the
 * key's settings; the other FuncKey rendering and calculation overrides do nothing or return empty
 * values.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Handler;
import android.os.Message;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.calfiles.CalDetailFile.CalcDetail;
import de.gartemex.android.cashreg.calfiles.CalFileContext.CalContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB.ConnectData;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.FunctionDB.FuncPGMData;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.pgm.CurrencyKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.NetBatchRepPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.AutoFinalizeCheck;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.networkreport.NetworkReport;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class NetworkBatchKey extends NetBatchRepPGM implements FuncKey {
	
	/**
	 * Static, so the programming parsed here by ExecuteKey or ScheduleReport stays available to
	 * GetFirstXZData on a different instance; a later key press or scheduled run overwrites it.
	 */
	private static EBCD BatchPGM = new EBCD();
	private static EBCD SecBatchPGM = new EBCD();
	/**
	 * Kept for AutoFinalizeCheck in GetFirstXZData; only ExecuteKey sets it, so a scheduler-only
	 * run leaves whatever an earlier key press stored, or null.
	 */
	private static KeyButton MyClickedKey = null;
	
	@Override
	public void SetFuncCode(int FuncCode) {
		
		// Nothing to do
	}

	@Override
	public int ExecuteKey(KeyButton MyKey) {

		int retval = 0;
		// A -1 means a linked function bar was opened and the key must wait for that entry, so
		// nothing else runs now.
		retval = CreateFunctionArea(MyKey.GetLinkString(),MyKey.GetKeyString(), MyKey.GetFuncRecordNo());
		if(retval == -1)
			return -1;

		// The returned numbers are passed back as error codes; the lite-app, licence and status-8
		// checks come before any programming is read, so a refused key leaves the static buffers
		// unchanged.
		if(MainActivity.IsKlaRCashLiteApp) {
			
			retval = 851;
			return retval;
		}
		if(!MainActivity.HasNetworkLicence) {
			
			retval = 128;
			return retval;
		}		
		if(RegStatus.getInstance().IsStatus(8)) {
			
			retval = ErrorNo.ERR_RF_OPERATION;
			return retval;
		}

		// The programming must be parsed before GetReport1 and the other getters, which read from
		// the parsed state.
		BatchPGM.SetEBCD(MyKey.GetFuncPGM());
		SecBatchPGM.SetEBCD(MyKey.GetAddFuncPGM());
		ReadPGM(BatchPGM, SecBatchPGM);
		MainActivity.IsFromScheduler = false;
		
		// A batch whose first report slot is empty or not positive is refused with a zero-entry
		// error.
		if(GetReport1() <= 0)
			return ErrorNo.ERR_ENTRY_ZERO;
		
		SDCardLib SDCard = new SDCardLib();
		// An SD card is required only for Z reports; X reports pass without one.
		if((SDCard.GetSDCardPath() == null) && (IsZReport()))
        {   
			return ErrorNo.ERR_SD_CARD_MISSING;
        }
				
		// Stored only after every check has passed, so a refused key does not replace the key used
		// for auto-finalizing.
		MyClickedKey = MyKey;
		
		Message MyMessage = new Message();
		MyMessage.what = 3;
		// The flag is inverted: arg1 is 0 when single selection is allowed and 1 when all clients
		// must be used.
		MyMessage.arg1 = (IsAllowSingleSelection() ? 0 : 1); // Allow Single selection or all client in network
		MyMessage.arg2 = (DoCollectReport() ? 1 : 0); // Allow collect report
		
		// Selection runs asynchronously on the main handler; NetworkReport gets its own parse of
		// the same programming and the key string for the later report run.
		MainActivity.DoClientSelect.sendMessage(MyMessage); // Run ClientList with Message from main program
		NetworkReport.BatchKeyPGM.ReadPGM(BatchPGM, SecBatchPGM);
		NetworkReport.KeyString = MyKey.GetKeyString();
		
		return 0;
	}

	public void ScheduleReport(String LinkFuncName) {
		
		// Scans every keyboard function with code 413 and compares its trimmed name
		// case-insensitively with LinkFuncName, which itself is not trimmed.
		List<FuncPGMData> FuncData = new FunctionDB().GetKeyBoardFuncCodes(413);
		
		for(FuncPGMData KeyData : FuncData) {
			
			if(KeyData.KeyName.trim().compareToIgnoreCase(LinkFuncName) != 0)
				continue;
			
			// Same parsing as ExecuteKey, but IsFromScheduler is set to true and no
			// client-selection dialog is shown.
			BatchPGM.SetEBCD(KeyData.ItemPGM);
			SecBatchPGM.SetEBCD(KeyData.AddFuncPGM);
			ReadPGM(BatchPGM, SecBatchPGM);
			MainActivity.IsFromScheduler = true;
			NetworkReport.KeyString = LinkFuncName;
			NetworkReport.BatchKeyPGM.ReadPGM(KeyData.ItemPGM, KeyData.AddFuncPGM); // Read also the report parameter again
			// Cleared here and refilled only inside the delayed runnable, so during the 100 ms
			// wait the selection is empty.
			MainActivity.SelClients.clear();  // Report on all clients:
			
			Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MainActivity.getMainContext(), MainActivity.getMainLayout());
			RegTable.SetNextRegStatus(RegTable.NETBATCHTBL);
			
			Handler handler = new Handler();
			// The runnable is posted after a wait message and the NETBATCHTBL status are set, so
			// the table is in that state when the network entry executes.
			handler.postDelayed(new Runnable() {
				
					@Override
					public void run() {

						List<ConnectData> AllData = new ConnectionTblDB().GetAllConnectData();
						
						for(ConnectData ECRData : AllData) {
							// Connection record 1 is left out of the selection; GetFirstXZData
							// reads that record as client 1 itself.
							if(ECRData.DBRecNo > 1)
								MainActivity.SelClients.add(ECRData.DBRecNo); // Do report for all clients
						}
						TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_NETWORK_PGM);
						RegTable.ExecuteCurPostEntry(0, FuncCode.FC_NETWORK_PGM); // Execute a network report
					}
			}, 100);
			// Only the first matching key is scheduled; later keys with the same name are ignored.
			break;
		}
	}
	
	public int GetFirstXZData() {
		
		// Resets the network and report record pointers before a new batch; AllConnected is
		// cleared below, before the checks, so any early error return leaves it empty.
		NetworkReportKey.LastNetworkRecID = 0;
		NetworkReportKey.LastReportRecID = 0;
		
		// For client 1:
		int EcrNo = 1;
		
		ConnectionTblDB.ConnectData NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(EcrNo);
		NetworkReportKey.ReportContent FirstConnect = new NetworkReportKey.ReportContent();
		NetworkReport NetReport = new NetworkReport();
		
		ReadPGM(BatchPGM, SecBatchPGM);
		NetworkReportKey.AllConnected.clear();  // Clear list with old report

		FirstConnect.MainReport = GetReport1(); // Main report is report 1
		FirstConnect.IsPeriode = IsPeriode();
		FirstConnect.Mode = (IsZReport() ? 1 : 0);
		LogCat.LogCalc("MainBatchReport " + GetReport1() + " " + IsPeriode());
		
		// Some basic test have to be performed before scheduling a report:
		if(!IsPeriode()) {
			
			// Z-Report with open checks?
			if((GeneralSysPGM.getInstance().IsNoFinWithOpenChecks()) && IsZReport()) {
				
				// Walks the two-digit batch fields at positions 3, 5, up to 19, one per report
				// slot (nine in all). The first field holding 1 decides whether open checks block
				// the run or start auto-finalizing.
				for(int count = 3; count < 20; count = count + 2) {
					// Test if report 1 is part of the batch
					if(BatchPGM.GetDigitData(count, 2) == 1) {
						
						if(new NetCheckTrack().GetOpenChecks().isEmpty() == false) {
							
							// With auto-finalize, the current table is saved and the stored
							// clicked key is handed over, and the function returns an error code
							// so the batch stops here.
							if(GeneralSysPGM.getInstance().IsAutoCheckFinalize()) {
								
								AutoFinalizeCheck.ClickedKey = MyClickedKey;
								new AutoFinalizeCheck().SaveCurTable();
								return ErrorNo.ERR_AUTO_FINALIZE_CHECK;
							} else
								return ErrorNo.ERR_FIN_WO_OPEN_CHECK;
						}
					}
				}
			}

			// Compulsory money declaration for all clients
			if(((GeneralSysPGM.getInstance().IsMnyDecCompulsory() && IsZReport()) || ((GeneralSysPGM.getInstance().IsMnyDecCompulsoryXMode()) && !IsZReport()))
					&& (MnyDecKey.IsMnyDcPerformed() == false)) {
				
				for(int count = 3; count < 20; count = count + 2) {
					// Test if report 1 is part of the batch
					if(BatchPGM.GetDigitData(count, 2) == 1) {
						
						return ErrorNo.ERR_MNYDC_COMPULSORY;
					}
				}
			}
		}
		
		// Open the drawer?
		if(DoOpenDrawer()) {
			
			// The current clerk's drawer opens first. A batch field holding 49 then triggers
			// opening the drawer of every function-49 key, read as currency key programming.
			new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
			
			// Check if there are also othe drawer to be opened and do so:
			for(int count = 3; count < 20; count = count + 2) {
				if(BatchPGM.GetDigitData(count, 2) == 49) {
					
					FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
					List<FuncPGMData> FuncData = new ArrayList<FuncPGMData>();
					FuncData = FuncDB.GetKeyBoardFuncCodes(49);
					for(FuncPGMData CurrencyData : FuncData) {
						
						CurrencyKeyPGM KeyPGM = new CurrencyKeyPGM();
						KeyPGM.ReadPGM(CurrencyData.ItemPGM);
						// Drawer 0 and the clerk's own drawer are skipped, so the clerk's drawer
						// is not opened twice in one pass.
						if((KeyPGM.GetDrawerNo() > 0) && (KeyPGM.GetDrawerNo() != CurrentClerk.getInstance().GetDrawerNo()))
							new ECRDrawer().OpenDrawer(KeyPGM.GetDrawerNo());
					}
				}
			}
		}
		
		int CounterPos = 0; // If it is a network shot, we move all reports one up to create a place for network supplement infos as first report
		
		// Set all to 0:
		for(int count = 0; count < 10; count ++) { // max. Reports
			
			FirstConnect.ReportNo[count] = 0;
			FirstConnect.DoNotPrint[count] = false;
		}
		
		// In Z mode slot 0 holds 9001, so the programmed reports start at slot 1.
		if(FirstConnect.Mode == 1) {
			 FirstConnect.ReportNo[CounterPos++] = 9001;
		}
		
		// Example in Z mode with report 1 and report 5 programmed and the grand total enabled: the
		// slots become 9001, 1, 800, 5, 0, and then 9000 at slot 5. MaxCounter ends at 2.
		for(int count = 1; count <= 9; count++) { // from 1 to max. programmable reports
			
			int RepNo = 0;
			boolean DoNotPrint = false;
			
			// MUST be a long switch so we need also the "DoNotPrint" flag properly:
			switch(count) {
			
				case 1:
					RepNo = GetReport1();
					DoNotPrint = DoNotPrintReport1();
					break;
					
				case 2:
					RepNo = GetReport2();
					DoNotPrint = DoNotPrintReport2();
					break;				

				case 3:
					RepNo = GetReport3();
					DoNotPrint = DoNotPrintReport3();
					break;				

				case 4:
					RepNo = GetReport4();
					DoNotPrint = DoNotPrintReport4();
					break;				

				case 5:
					RepNo = GetReport5();
					DoNotPrint = DoNotPrintReport5();
					break;				

				case 6:
					RepNo = GetReport6();
					DoNotPrint = DoNotPrintReport6();
					break;				

				case 7:
					RepNo = GetReport7();
					DoNotPrint = DoNotPrintReport7();
					break;				

				case 8:
					RepNo = GetReport8();
					DoNotPrint = DoNotPrintReport8();
					break;				

				case 9:
					RepNo = GetReport9();
					DoNotPrint = DoNotPrintReport9();
					break;				
			}

			// The slot is written and CounterPos advanced before the zero check, so the
			// terminating 0 takes a slot and the Z-mode end marker lands after it.
			FirstConnect.DoNotPrint[CounterPos] = DoNotPrint;
			FirstConnect.ReportNo[CounterPos++] = RepNo;								
			
			if(RepNo == 1) {
				if(FirstConnect.Mode == 1) {
					// Add the grand total report after report 1
					if((GeneralSysPGM.getInstance().IsPrintGT())) {
						
						FirstConnect.DoNotPrint[CounterPos] = DoNotPrint;
						FirstConnect.ReportNo[CounterPos++] = 800;
						NetReport.SetFirstNetReport(800, false, ClerkKey.getClerkPGM().SecretNo, FirstConnect.IsPeriode);
					}
				}
			}
			
			// The list ends at the first empty report slot; later slots are not read even if they
			// are programmed.
			if(RepNo == 0)
				break;
			else {
				
				FirstConnect.MaxCounter = count;
				// Each non-empty report is also registered with NetworkReport under the clerk's
				// secret number and the periodic flag.
				NetReport.SetFirstNetReport(RepNo, false, ClerkKey.getClerkPGM().SecretNo, FirstConnect.IsPeriode);
			}
		}
	
		int CountRepNo = 0; // If Mode is 1 we have already added a report in first place
		
		if(FirstConnect.Mode == 1) {
			
			FirstConnect.ReportNo[CounterPos++] = 9000;
			CountRepNo++;
		}
		
		// CountRepNo points at the first real report: slot 1 in Z mode, skipping 9001, and slot 0
		// otherwise. Its X and Z counters are stored with the batch.
		FirstConnect.XCounter.SetEBCD(new RepCounterDB().GetXCounter(FirstConnect.ReportNo[CountRepNo], IsPeriode()));
		FirstConnect.ZCounter.SetEBCD(new RepCounterDB().GetZCounter(FirstConnect.ReportNo[CountRepNo], IsPeriode()));
		
		FirstConnect.MachineNo = NewECRData.ECRName;
		FirstConnect.ClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
		FirstConnect.ReportOK = true;
		FirstConnect.DoCalcReport = false;
		FirstConnect.IsReportCopy = IsReportCopy();
		
		// The finished entry goes into the in-memory list and is also written to the report
		// database.
		NetworkReportKey.AllConnected.add(FirstConnect);
		
		new NetworkReport().AddNetReport(FirstConnect); // Add into report database

		// Issuing the online-escape entry moves the register on once the local batch is prepared.
		TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ONLINE_ESC);
		RegTable.ExecuteCurPostEntry(0, FuncCode.FC_ONLINE_ESC);
		
		return 0;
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

	/**
	 * Delegates to WriteReceipt, which returns null, so the journal gets no output either.
	 */
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {

		return WriteReceipt(DtlData, PrinterType);
	}

	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalContext Context) {
		return null;
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
		// NOT USED
		return;
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {

		return null;
	}

	/**
	 * Unlike the other calculation overrides, this returns a fresh EBCD instead of null.
	 */
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {

		return new EBCD();
	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List <CalcDetail> Detail) {

		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {

		return null;
	}

	@Override
	public List<PrintData> GetFuncPGMReportData(FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {

		List<PrintData> FuncPrintData = new ArrayList<PrintData>();
		BatchReportKey BatchKey = new BatchReportKey();
		
		// Parses the given key's programming into this instance, replacing any earlier parsed
		// state, so the getters below describe FuncData and not the static buffers.
		ReadPGM(FuncData.ItemPGM, FuncData.AddFuncPGM);
						
		// Prints one text line for each option that is switched on, in a fixed order; options that
		// are off produce no line.
		if(IsZReport())
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_Z), true), true, MyIndex.IsTrainingClerk));
		
		if(IsPeriode())
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PERIODIC), true), true, MyIndex.IsTrainingClerk));

		if(IsReportCopy())
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_REPORT_COPY), true), true, MyIndex.IsTrainingClerk));			

		if(DoOpenDrawer())
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER), true), true, MyIndex.IsTrainingClerk));			

		if(IsAllowSingleSelection())
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECT_SINGLE_ECR), true), true, MyIndex.IsTrainingClerk));			
		
		if(DoDisplayReport())
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DISPLAY_REPORT), true), true, MyIndex.IsTrainingClerk));			

		if(DoCollectReport())
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_REPORT_COLLECT), true), true, MyIndex.IsTrainingClerk));			

		if(DoPrintReportInScheduler())
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_WITH_SCHEDULER), true), true, MyIndex.IsTrainingClerk));			
				
		String PrintString = " ";
		// Header line for the report list, printed with a single blank as its value even when no
		// reports follow.
		FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_REPORT),PrintString), true, MyIndex.IsTrainingClerk));
		// BatchReportKey supplies the report's text; an empty string yields no line, so
		// unprogrammed slots are skipped silently.
		String RepString = BatchKey.GetStringData(GetReport1());
		if(RepString.length() > 0)
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
		
		RepString = BatchKey.GetStringData(GetReport2());
		if(RepString.length() > 0)
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
		
		RepString = BatchKey.GetStringData(GetReport3());
		if(RepString.length() > 0)
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
		
		RepString = BatchKey.GetStringData(GetReport4());
		if(RepString.length() > 0)
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
		
		RepString = BatchKey.GetStringData(GetReport5());
		if(RepString.length() > 0)
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
		
		RepString = BatchKey.GetStringData(GetReport6());
		if(RepString.length() > 0)
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
		
		RepString = BatchKey.GetStringData(GetReport7());
		if(RepString.length() > 0)
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
		
		RepString = BatchKey.GetStringData(GetReport8());
		if(RepString.length() > 0)
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));

		RepString = BatchKey.GetStringData(GetReport9());
		if(RepString.length() > 0)
			FuncPrintData.addAll((PrintLibrary.getInstance()).Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
		
		return FuncPrintData;
	}	
	
	//------------------------------------------------------
	// Opens the function area for a linked key when no entry is pending
	//------------------------------------------------------
	public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
		
		// A pending non-zero keypad entry means the user has already supplied a value, so the
		// linked function bar is not opened again and the caller proceeds.
		if(MainActivity.KeyPad.GetEntry().IsZero() == false)
			return 0;
		
		// A blank link means no function bar is needed, and 0 lets the caller continue; RndCode is
		// passed through unchanged to the function display.
		if(Link.trim().length() == 0)
			return 0;
		else {
			MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
			return -1; // Another entry forced, we are waiting till the user entered something in the function bar
		}
	}	
}
