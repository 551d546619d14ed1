/*
 * Drives the network program transfer key of the register. When the key is pressed, it checks the
 * licence, the register status and that another client is in the connection table. It then decodes
 * the key's program as a single-program or batch setting and asks the main activity to let the
 * user pick clients. SendFirstPGMData builds a zero-terminated list of file numbers, stores it in
 * AllConnected and sends the first file to the first selected client. SendNextPGMData and
 * SendSamePGMData then walk two static cursors, one over MainActivity.SelClients and one over that
 * list, posting one network message per call, so a transfer must start with SendFirstPGMData.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.PgmCodeDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.NetBatchPGMKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.NetworkPGMKeyPGM;
import de.gartemex.android.cashreg.network.NetService;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class NetworkPGMKey extends NetworkPGMKeyPGM implements FuncKey 
{
	/**
	 * Index into MainActivity.SelClients of the client being served; SendFirstPGMData resets it to
	 * 0, and SendNextPGMData advances it when a client's file list is exhausted.
	 */
	public static int LastNetworkRecID=1;
	/**
	 * Index into the ReportNo list of AllConnected.get(0) of the next file to send; a 0 entry at
	 * this index marks the end of the list.
	 */
	public static int LastProgramRecID=0;
	/**
	 * Decoded settings of a single-program key, used by ExecuteKey and SendFirstPGMData unless
	 * FuncKeyCode equals FC_NETBATCH_PGM.
	 */
	public static NetworkPGMKeyPGM  KeyPGM		 = new NetworkPGMKeyPGM();
	/**
	 * Decoded settings of a batch key, from which SendFirstPGMData reads up to six program
	 * numbers.
	 */
	public static NetBatchPGMKeyPGM BatchKeyPGM	 = new NetBatchPGMKeyPGM();
	/**
	 * Transfer description built by SendFirstPGMData, which clears the list first; later steps
	 * read element 0 of it.
	 */
	public static List<NetworkReportKey.ReportContent> AllConnected = new ArrayList<NetworkReportKey.ReportContent>();
	/**
	 * Record number of the client last addressed by SendNextPGMData.
	 */
	public static int CurECRId = 0;
	/**
	 * Static, so SetFuncCode on any instance changes which decoder every instance uses.
	 */
	private static int FuncKeyCode=403;
	
	
	/**
	 * Same values as the messages ExecuteKey posts to DoClientSelect: 1 for sending, 2 for
	 * receiving.
	 */
	public final int SendOwnPGM = 1;
	public final int ReceiveOwnPGM = 2;
	
	@Override
	public void SetFuncCode(int FuncCode)
	{
		FuncKeyCode=FuncCode;
	}

	@Override
	public int ExecuteKey(KeyButton ClickedKey) 
	{
		
		// A zero keypad entry with a non-empty link opens the function area in program mode
		// instead of running the transfer, and CreateFunctionArea signals that case with -1.
		if (CreateFunctionArea(ClickedKey.GetLinkString(),
				ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
			return -1;

		// Each check below returns an error number and stops before any client selection is
		// requested.
		if (MainActivity.IsKlaRCashLiteApp) 
			return 851;
		
		if (!MainActivity.HasNetworkLicence)
			return 128;

		if (RegStatus.getInstance().IsStatus(8))
			return ErrorNo.ERR_RF_OPERATION;
		
		if (ClickedKey.GetFuncPGM().IsZero())
			return ErrorNo.ERR_ENTRY_ZERO;
		
		// Check is a other Client in Network
		if (new ConnectionTblDB().getMaxSize() <= 1)
			return ErrorNo.ERR_NO_NETWORK;
		
		// The function code set through SetFuncCode picks the decoder. Both branches set
		// MainActivity.OnlyUpdate and request client selection, with message 2 for receive mode
		// and message 1 for send mode.
		if(FuncKeyCode == FuncCode.FC_NETBATCH_PGM)
		{
			BatchKeyPGM.ReadPGM(ClickedKey.GetFuncPGM());
			MainActivity.OnlyUpdate  =BatchKeyPGM.IsOnlyUpdate();
			if (BatchKeyPGM.IsProgramReceive())
			{	
				MainActivity.DoClientSelect.sendEmptyMessage(2);
			}
			else
			{
				MainActivity.DoClientSelect.sendEmptyMessage(1);
			}
		}
		else
		{
			KeyPGM.ReadPGM(ClickedKey.GetFuncPGM());
			MainActivity.OnlyUpdate  =KeyPGM.IsOnlyUpdate();
			if (KeyPGM.IsProgramReceive())
			{	
				MainActivity.DoClientSelect.sendEmptyMessage(2);
			}
			else
			{
				MainActivity.DoClientSelect.sendEmptyMessage(1);
			}
		}

		return 0;
	}

	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index,
			CalFileContext.CalContext Context) 
	{
		return null;
	}

	/**
	 * Returns 0 when the keypad holds a value or the link is blank, so the caller goes on.
	 * Otherwise it shows the function area, switches to PGM_MODE and returns -1 so that ExecuteKey
	 * stops.
	 */
	public int CreateFunctionArea(String Link, String KeyName, String RndCode) 
	{
		if (!MainActivity.KeyPad.GetEntry().IsZero())
			return 0;

		if (Link.trim().length() == 0)
			return 0;

		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		RegMode.SetCurrentMode(RegMode.PGM_MODE);
		MainActivity.InfoDisp.UpdateMode();
		return -1;
	}
	
	public int SendFirstPGMData()
	{
		ConnectionTblDB.ConnectData NewECRData;
		int EcrNo;
		NetworkReportKey.ReportContent ContentData = new NetworkReportKey.ReportContent();				
		EDetailReg BackupDetail;
		
		// Restarting both cursors makes every transfer begin with the first selected client and
		// its first file.
		LastNetworkRecID=0;
		LastProgramRecID=0;
		
		EcrNo =  MainActivity.SelClients.get(LastNetworkRecID);									 
		NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(EcrNo);
		// A record number of 0 or less means the selected client was not found; the client cursor
		// is reset and -1 ends the transfer.
		if(NewECRData.DBRecNo > 0)
		{								
			AllConnected.clear();								
		    // A separate index for the current clerk and a new sequence number are taken from the
		    // global register state before the transfer starts.
		    CurrentReg.getInstance().MakeSepIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()),CurrentReg.GlobalIndex);
		    CurrentReg.GlobalIndex.SeqNo.SetEBCD(new SysPGM().IncSeqNo());
		    
		    BackupDetail = new EDetailReg();
		    BackupDetail.PGM.SetInt(KeyPGM.GetProgramCode());
		    BackupDetail.ItemName = NewECRData.ECRName;
		    LogCat.LogDebug("SendFirstPGMData " + KeyPGM.GetProgramCode());
		    BackupDetail.DtlType = DTLTYPE.NETWORK_PGM_TYPE;
		    
			// Zeroing the first ten entries leaves a 0 after the last file, which SendNextPGMData
			// treats as the end of the list.
			for(int n=0; n<10; n++)
				ContentData.ReportNo[n] = 0;				//Init

			
			
			if(FuncKeyCode == FuncCode.FC_NETBATCH_PGM)
			{
				ContentData.IsPeriode   = BatchKeyPGM.IsOnlyUpdate();
				ContentData.IsRecieve   = BatchKeyPGM.IsProgramReceive();
				int RepNo;
				int Counter=0;
					
				// Batch programs hold short numbers that get 8000000 added, and the loop stops at
				// the first 0. Example: programs 4 then 900 give 8000004, 8000804, 8000900,
				// 8000080, 8000081, 8000091.
				for(int n = 1 ; n<=6 ; n++)
				{
					RepNo = BatchKeyPGM.GetProgram(n);
					if (RepNo != 0)
					{
						RepNo += 8000000;
						ContentData.ReportNo[Counter] = RepNo;
						Counter++;
						// The main file is followed by its sub files
						if(RepNo == 8000900 )
						{
							ContentData.ReportNo[Counter] = 8000080;
							Counter++;
							ContentData.ReportNo[Counter] = 8000081;
							Counter++;
							ContentData.ReportNo[Counter] = 8000091;
							Counter++;
							// No program after the 8000900 group is taken, even if later slots are
							// set.
							break;
						}
						if(RepNo == 8000004)
						{
							ContentData.ReportNo[Counter] = 8000804;
							Counter++;
						}
					}
					else
						break;
				}
			}
			else
			{
				// A single program code is stored as it is, without the 8000000 offset, but gets
				// the same follow-on files.
				ContentData.IsPeriode   = KeyPGM.IsOnlyUpdate();
				ContentData.IsRecieve   = KeyPGM.IsProgramReceive();
				ContentData.ReportNo[0] = KeyPGM.GetProgramCode();
				if(KeyPGM.GetProgramCode() == 8000900 )
				{
					ContentData.ReportNo[1] = 8000080;
					ContentData.ReportNo[2] = 8000081;
					ContentData.ReportNo[3] = 8000091;
				}
				else
				if(KeyPGM.GetProgramCode() == 8000004)
					ContentData.ReportNo[1] = 8000804;
			}
			ContentData.MachineNo = NewECRData.ECRName;		            
			ContentData.ClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
					
			AllConnected.add(ContentData);
			// Marks the first file as already sent, so SendNextPGMData continues at entry 1.
			LastProgramRecID++;
			
	        // The message carries 53 for receive or 54 for send, the first file number and the
	        // client address.
	        if(ContentData.IsRecieve == true)
	        	NetService.ExecuteNetworkService.sendMessage(NetService.ExecuteNetworkService.obtainMessage(0, 53, ContentData.ReportNo[0], NewECRData.IPAdress));
	        else
	        	NetService.ExecuteNetworkService.sendMessage(NetService.ExecuteNetworkService.obtainMessage(0, 54, ContentData.ReportNo[0], NewECRData.IPAdress));
			return 0;					
		}	
		else
		{
			LastNetworkRecID=0;
			return -1;
		}
	}
	
	public int SendNextPGMData()
	{
		int EcrNo;
		int FileNo;
		
		boolean IsReceive;
		ConnectionTblDB.ConnectData NewECRData;
		
		// Called for each further step; -1 tells the caller that every selected client has been
		// served.
		if(LastNetworkRecID >= MainActivity.SelClients.size())
		{
			LastNetworkRecID=0;
			return -1;
		}
			
		FileNo =  AllConnected.get(0).ReportNo[LastProgramRecID];
		// Happens after SendFirstPGMData when the list holds one file, because that method does
		// not advance the client cursor itself; the next client then starts at file 0.
		if(FileNo==0)
		{
			LastProgramRecID=0;
			LastNetworkRecID++;
			if(LastNetworkRecID >= MainActivity.SelClients.size())
			{
				LastNetworkRecID=0;
				return -1;
			}
		}		
		
		EcrNo =  MainActivity.SelClients.get(LastNetworkRecID);									 
		NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(EcrNo);
		if(NewECRData.DBRecNo > 0)
		{								
			IsReceive = AllConnected.get(0).IsRecieve;
            CurECRId = EcrNo;
            LogCat.LogDebug("SendNextPGMData " + LastProgramRecID + " " + LastNetworkRecID + " " + AllConnected.get(0).ReportNo[LastNetworkRecID] + " " + NewECRData.ECRName);
			FileNo =  AllConnected.get(0).ReportNo[LastProgramRecID];		//Jede Call ein neues File
			SendFileData(FileNo, IsReceive, NewECRData.IPAdress);
			//Move on to the next client when no more files are left
			LastProgramRecID++;
			// Example with the list 8000004, 8000804 and two clients: SendFirstPGMData sends
			// 8000004 to client 0 and leaves the cursors at (0,1). This call sends 8000804 to
			// client 0, finds 0 at entry 2 and moves to (1,0). The next call sends 8000004 to
			// client 1.
			if(AllConnected.get(0).ReportNo[LastProgramRecID] == 0)
			{
				LastNetworkRecID++;
				LastProgramRecID=0;
			}
			return 0;					
		}	
		else
		{
			LastNetworkRecID=0;
			return -1;
		}	
    }
	
	/**
	 * Sends the program again. Both cursors are stepped back because SendNextPGMData may already
	 * have moved on to the next client. This resends the file list entry at the stepped-back
	 * cursor, with the direction stored for the transfer.
	 */
	public int SendSamePGMData()
	{
		ConnectionTblDB.ConnectData NewECRData;
		EDetailReg BackupDetail;
		boolean IsReceive;
		
		// The client is looked up one before the client cursor, clamped at 0 so that the first
		// client is used while the cursor is still 0.
		int EcrNo = LastNetworkRecID-1;
		if(EcrNo < 0)
			EcrNo=0;
		
		EcrNo =  MainActivity.SelClients.get(EcrNo);									 
		NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(EcrNo);

		// The program cursor points past the file just sent; stepping back one, clamped at 0,
		// selects that file again.
		LastProgramRecID--;
		if(LastProgramRecID < 0)
			LastProgramRecID=0;
		
		LogCat.LogDebug("SendSamePGMData " + LastProgramRecID + " " + LastNetworkRecID + " " + AllConnected.get(0).ReportNo[LastProgramRecID] + " " + NewECRData.ECRName);
		
		if(NewECRData.DBRecNo > 0)
		{ 
			IsReceive = AllConnected.get(0).IsRecieve;
			int FileNo = AllConnected.get(0).ReportNo[LastProgramRecID];
            BackupDetail = new EDetailReg();
            BackupDetail.PGM.SetInt(KeyPGM.GetProgramCode());
            BackupDetail.ItemName = NewECRData.ECRName;
            LogCat.LogDebug("SendSamePGMData " + KeyPGM.GetProgramCode());
            BackupDetail.DtlType = DTLTYPE.NETWORK_PGM_TYPE;
			
			SendFileData(FileNo, IsReceive, NewECRData.IPAdress);

			// Restores the cursor so that the following SendNextPGMData continues after the resent
			// file.
			LastProgramRecID++;
			return 0;					
		}
		else
		{
			LastNetworkRecID=0;
			return -1;
		}
	}

	/**
	 * Sends the message for one file of the transfer list to the client at IPAdress.
	 */
	private void SendFileData(int FileNo, boolean IsReceive, String IPAdress)
	{
		// The three follow-on files of 8000900 use 92 for receive and 91 for send; every other
		// file uses 53 and 54, as SendFirstPGMData does.
		if(FileNo == 8000091  ||
		   FileNo == 8000080 ||
		   FileNo == 8000081)
		{
			if(IsReceive == true)
				NetService.ExecuteNetworkService.sendMessage(NetService.ExecuteNetworkService.obtainMessage(0, 92, FileNo, IPAdress));
			else
				NetService.ExecuteNetworkService.sendMessage(NetService.ExecuteNetworkService.obtainMessage(0, 91, FileNo, IPAdress));
		}
		else
		{
			if(IsReceive == true)
				NetService.ExecuteNetworkService.sendMessage(NetService.ExecuteNetworkService.obtainMessage(0, 53, FileNo, IPAdress));
			else
				NetService.ExecuteNetworkService.sendMessage(NetService.ExecuteNetworkService.obtainMessage(0, 54, FileNo, IPAdress));
		}
	}

	public String GetClientName()
	{
		String ReturnString;
		ConnectionTblDB.ConnectData NewECRData;
		int EcrNo;
		
		// Looks one client back, clamped at 0, because SendNextPGMData advances the client cursor
		// right after sending a client's last file.
		EcrNo = LastNetworkRecID-1;
		if(EcrNo < 0)
			EcrNo=0;
		
		EcrNo =  MainActivity.SelClients.get(EcrNo);									 
		NewECRData = new ConnectionTblDB().GetConnectDataByRecNo(EcrNo);
		LogCat.LogDebug("!!  GetCurrentClientName " + LastNetworkRecID + " " + CurECRId + " " + MainActivity.SelClients.size() + " " + EcrNo);
		ReturnString = NewECRData.ECRName;
		return ReturnString;
	}
	
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
	{

	}

	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
	{
		return null;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
	{
		// Journal output is the same as receipt output, which is null for this key.
		return WriteReceipt(DtlData,PrinterType);
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) 
	{
		return null;
	}
	
	@Override
	public OutString DisplayWrite(EDetailReg DtlData)
	{
	    OutString Data;		
		
	    // Error entries show only the item name; other entries show the client name together with
	    // the program value.
	    if(DtlData.DtlType == DTLTYPE.NETWORK_ERROR_TYPE)
	    	Data = MakeFMT.getInstance().Char(DtlData.ItemName,false, false,0, true); 
	    else
	    	Data = MakeFMT.getInstance().PrintCharValue(DtlData.ItemName, DtlData.PGM,true); 
	    
	    return Data;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
	{
		return new EBCD();
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldKey) 
	{

	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) 
	{
		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) 
	{
		return null;
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,
			int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
	{
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		List<FuncKeysDB.FuncKeyData> AllData;
		
		// The first PgmCodeDB entry whose program equals the function's program supplies the text
		// printed for the key program.
		AllData = new PgmCodeDB().GetAllDtlTypeData();
		for (FuncKeysDB.FuncKeyData KeyData : AllData)
		{
			if (FuncData.ItemPGM.Compare(KeyData.ItemPGM) == true)
			{
				FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM),KeyData.ItemText.trim()), true, MyIndex.IsTrainingClerk));		
				break;
			}
		}
		
		// Decodes the function's program into this instance's inherited settings rather than the
		// static KeyPGM, so the receive and update lines below describe the printed function.
		ReadPGM(FuncData.ItemPGM);
		if(IsProgramReceive() == true)
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NETWORK_PGM_RECV),true), true, MyIndex.IsTrainingClerk));		
		if(IsOnlyUpdate() == true)
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_UPDATE_FUNKTION),true), true, MyIndex.IsTrainingClerk));		

		return FuncPrintData;
	}
}
