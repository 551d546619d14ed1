/*
 * Asks another host for data using an IPv4 address held in the key's PGM as four three-digit
 * groups at digit positions 10, 7, 4 and 1. ExecuteKey shows the request guidance box, sets the
 * next table status to WAITTBL and posts the dotted address to the NetService handler.
 * GetFuncPGMReportData prints the same address.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.network.NetService;

import java.util.ArrayList;
import java.util.List;

public class RequestKey implements FuncKey {
	@Override
	public void SetFuncCode(int FuncCode) {
	}
	
	/* Daten nachfordern */
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		EBCD PGMData = new EBCD(ClickedKey.GetFuncPGM());
		StringBuffer TCPIPAdress = new StringBuffer();
		// The lite app returns 851 before the PGM is looked at.
		if (MainActivity.IsKlaRCashLiteApp) return 851;
		// A zero PGM holds no address, so ERR_REQUEST is returned before any box or status change.
		if (PGMData.IsZero()) return ErrorNo.ERR_REQUEST;
		Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_REQUEST, MainActivity.getMainContext(), MainActivity.getMainLayout());
		// The box and WAITTBL status are set before the message is sent, so both are in place when
		// the network request is handled.
		RegTable.SetNextRegStatus(RegTable.WAITTBL);
		/* IP-Adresse aus dem PGM zusammensetzen */
		TCPIPAdress.append(String.valueOf(PGMData.GetDigitData(10, 3)));
		TCPIPAdress.append(".");
		TCPIPAdress.append(String.valueOf(PGMData.GetDigitData(7, 3)));
		TCPIPAdress.append(".");
		TCPIPAdress.append(String.valueOf(PGMData.GetDigitData(4, 3)));
		TCPIPAdress.append(".");
		TCPIPAdress.append(String.valueOf(PGMData.GetDigitData(1, 3)));
		// Handler.obtainMessage(what, arg1, arg2, obj) puts 85 in arg1 and the address string in
		// obj; sendMessage only queues it, so 0 is returned before the request is handled.
		NetService.ExecuteNetworkService.sendMessage(NetService.ExecuteNetworkService.obtainMessage(0,
																																					85,
																																					0,
																																					TCPIPAdress.toString()));
		return 0;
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
		// Journal output is the receipt output, null for this key.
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
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,
																							PrintFMT PrintFormat, EIndexReg MyIndex) {
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
		// A zero PGM gives an empty list; otherwise the address uses the same digit groups as
		// ExecuteKey, so the printed line matches the address that key sends.
		if (!FuncData.ItemPGM.IsZero()) {
			StringBuffer TCPIPAdress = new StringBuffer();
			TCPIPAdress.append(String.valueOf(FuncData.ItemPGM.GetDigitData(10, 3)));
			TCPIPAdress.append(".");
			TCPIPAdress.append(String.valueOf(FuncData.ItemPGM.GetDigitData(7, 3)));
			TCPIPAdress.append(".");
			TCPIPAdress.append(String.valueOf(FuncData.ItemPGM.GetDigitData(4, 3)));
			TCPIPAdress.append(".");
			TCPIPAdress.append(String.valueOf(FuncData.ItemPGM.GetDigitData(1, 3)));
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_REQUEST_IP),TCPIPAdress.toString()),true,MyIndex.IsTrainingClerk));
		}
		return FuncPrintData;
	}

}
