/*
 * Shows, prints and journals shop-wide or clerk-specific info messages, using the program number
 * and PersonalNo held in ShopInfoDB.ShopPGMData. CreateShopInfo checks whether info exists and
 * then displays it at once, auto-prints it through a simulated FC_RECEIPTPRINT key, or raises
 * ERR_SHOPINFO_EXIST. ExecuteKey handles the answer keys of the info dialog. Each outcome is
 * written to the journal as a SHOPINFO_TYPE detail whose FunctionCode records whether the info was
 * accepted, printed or declined, and DisplayWrite turns such a detail back into text. A PersonalNo
 * of 99999999 selects the guidance text REC_SHOPINFO as the header; any other value selects the
 * current clerk name.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.RegGuideDB;
import de.gartemex.android.cashreg.database.info.ShopInfoDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.ShopInfoDisplay;
import de.gartemex.android.cashreg.main.key.pgm.InfoKeyPGM;
import de.gartemex.android.cashreg.network.MessageService;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoKey extends InfoKeyPGM implements FuncKey {
	
	
	@Override
	public void SetFuncCode(int FuncCode) {
		
		
	}

	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		// FC_RECEIPTPRINT has no break: after printing it continues into the FC_ESC branch, which
		// clears the info display, deletes the info for PersonalNo and sends a clerk message.
		switch(ClickedKey.GetFunctionCode())
		{
		case FuncCode.FC_ERRORCANCEL:
			ErrorNo.getInstance().ClearError();
			break;
		case FuncCode.FC_RECEIPTPRINT:
			PrintShopInfo();
		case FuncCode.FC_ESC:
			ShopInfoDisplay.getInstance().ClearShopInfoDisplay();	
			// Deletion and the network message both use the same PersonalNo; the message is sent
			// with the value 1.
			new ShopInfoDB().DeleteData(ShopInfoDB.ShopPGMData.PersonalNo);
			// Send Network Message
			new MessageService().SendClerkMessage(ShopInfoDB.ShopPGMData.PersonalNo, 1);
			
			break;
		case FuncCode.FC_ERROROK:
		{
			ErrorNo.getInstance().ClearError();
			ShowShopInfo();	
		}
		break;
		}

		// Ablehnung im Journal vermerken
		if (ClickedKey.GetFunctionCode()==FuncCode.FC_ERRORCANCEL)
		{
			EDetailReg ShopDtl = new EDetailReg();
		
			ShopDtl.PGM.SetEBCD(ShopInfoDB.ShopPGMData.PGM);
			// The item name follows the same header rule as the display and the printout, so the
			// journal entry names the shop text or the clerk.
			if (ShopInfoDB.ShopPGMData.PersonalNo.IsSame(99999999))
				ShopDtl.ItemName = new RegGuideDB().GetSingleGuideMsg(Guidance.REC_SHOPINFO).Text.GetAllString();
			else
				ShopDtl.ItemName = ClerkKey.getClerkPGM().ClerkName;
			ShopDtl.FunctionCode = ClickedKey.GetFunctionCode();
			ShopDtl.DtlType = DTLTYPE.SHOPINFO_TYPE;
			ShopDtl.Entry.SetEBCD(ShopInfoDB.ShopPGMData.PersonalNo);
			JMemo.getInstance().SaveJMemoAllInfoData(ShopDtl);
		}		
		return 0;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		return null;
	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData,
			List<CalDetailFile.CalcDetail> DiscDetail) {
		return null;
	}

	@Override
	public EBCD CalculateIndex(EDetailReg DetailData, EIndexReg IndexData,CalFileContext.CalContext Context) {

		return null;
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
		
		
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
		
		
	}

	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {

		return null;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
				
		return null;
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		// Builds the journal text in three parts: an "info for" line, a status line chosen by
		// FunctionCode, and the item name. For example, Entry 99999999 with FC_ERRORCANCEL gives
		// PGM_INFO_FOR plus PGM_GENERAL, then PGM_DECLINED, then the item name.
		OutString PrintString = new OutString();
		StringBuffer InfoStr = new StringBuffer();
		
		InfoStr.append(SysMsg.GetPGMText(SysMsg.PGM_INFO_FOR));
		InfoStr.append(" ");
		if (DtlData.Entry.IsSame(99999999))
			InfoStr.append(SysMsg.GetPGMText(SysMsg.PGM_GENERAL));
		else
			InfoStr.append(DtlData.ItemName);
		PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(InfoStr.toString(), false, false, 0, false));
		
		// Any other function code adds no status line.
		switch(DtlData.FunctionCode)
		{
		case FuncCode.FC_RECEIPTPRINT:
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_PRINTED_OUT), false, true, 0, false));
			break;
		case FuncCode.FC_ERROROK:
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_ACCEPTED), false, true, 0, false));
			break;
		case FuncCode.FC_ERRORCANCEL:
			PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_DECLINED), false, true, 0, false));
			break;
		}
		PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, false, false, 0, false));	
		
		return PrintString;
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		
		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
		
		return null;
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,PrintFMT PrintFormat,EIndexReg MyIndex) {
		
		return null;
	}
	
	
	/**
	 * Zeigt die Infomeldungen an
	 */
	public void ShowShopInfo()
	{
	String ShopHead = new String();
	
	// The program must be read before IsOnlyDisplay is checked below.
	ReadPGM(ShopInfoDB.ShopPGMData.PGM);
	
	if (ShopInfoDB.ShopPGMData.PersonalNo.IsSame(99999999))
		ShopHead = new RegGuideDB().GetSingleGuideMsg(Guidance.REC_SHOPINFO).Text.GetAllString();
	else
		ShopHead = ClerkKey.getClerkPGM().ClerkName;
	// IsOnlyDisplay is passed to the info display together with the header and PersonalNo.
	ShopInfoDisplay.getInstance().CreateShopInfoDisplay(ShopHead,ShopInfoDB.ShopPGMData.PersonalNo,IsOnlyDisplay());

	EDetailReg ShopDtl = new EDetailReg();
	ShopDtl.DtlType = DTLTYPE.SHOPINFO_TYPE;
	ShopDtl.PGM.SetEBCD(ShopInfoDB.ShopPGMData.PGM);
	ShopDtl.ItemName = ShopHead;
	// Showing the info is journaled with FC_ERROROK, which DisplayWrite renders as accepted.
	ShopDtl.FunctionCode = FuncCode.FC_ERROROK;
	ShopDtl.Entry.SetEBCD(ShopInfoDB.ShopPGMData.PersonalNo);
	JMemo.getInstance().SaveJMemoAllInfoData(ShopDtl);	
	}
	
	
	/**
	 * Zeigt die Infomeldungen an oder druckt sie aus, sofern verfügbar
	 */
	public void CreateShopInfo()
	{
	ShopInfoDB ShopDB = new ShopInfoDB();


	// If neither clerk info nor shop info exists, the method does nothing.
	if (ShopDB.IsClerkInfoExist(ClerkKey.getClerkPGM().SecretNo,ClerkKey.getClerkPGM().PersonalNo)||ShopDB.IsShopInfoExist())
	{
		ReadPGM(ShopInfoDB.ShopPGMData.PGM);
	
		// Immediate display takes priority, then auto-print, and otherwise the error
		// ERR_SHOPINFO_EXIST is raised.
		if (IsImmediateDisplay()) ShowShopInfo();
		else if (IsAutoPrint())
		{
		// A synthetic key with FC_RECEIPTPRINT is sent through KeyClick.ManualClick, the same path
		// as a pressed key.
		KeyClick PressedKey = new KeyClick();
		KeyButton Key = new KeyButton(MainActivity.getMainContext());
		Key.SetFunctionCode(FuncCode.FC_RECEIPTPRINT);
		PressedKey.ManualClick(Key);
	
			EDetailReg ShopDtl = new EDetailReg();
			ShopDtl.PGM.SetEBCD(ShopInfoDB.ShopPGMData.PGM);
			if (ShopInfoDB.ShopPGMData.PersonalNo.IsSame(99999999))
				ShopDtl.ItemName = new RegGuideDB().GetSingleGuideMsg(Guidance.REC_SHOPINFO).Text.GetAllString();
			else
				ShopDtl.ItemName = ClerkKey.getClerkPGM().ClerkName;
			ShopDtl.DtlType = DTLTYPE.SHOPINFO_TYPE;
			ShopDtl.FunctionCode = FuncCode.FC_RECEIPTPRINT;
			ShopDtl.Entry.SetEBCD(ShopInfoDB.ShopPGMData.PersonalNo);
			JMemo.getInstance().SaveJMemoAllInfoData(ShopDtl);	
			// The guidance box for REC_SHOPINFO is shown only after the print entry has been
			// journaled.
			Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_SHOPINFO, MainActivity.getMainContext(), MainActivity.getMainLayout());
		}
		else
		{
			// The error is stored in InternalError and also shown through ErrorGuide.
			ErrorNo.getInstance().InternalError=ErrorNo.ERR_SHOPINFO_EXIST;
			MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_SHOPINFO_EXIST);
		}
	}
	// Kein Kundenhinweis vorgesehen bzw. vorhanden
	}	
	
	
	/**
	 * Druckt die Info aus
	 */
	public void PrintShopInfo()
	{
		RctMessage RctMesg = new RctMessage();
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		String ShopHead = new String();
		// Unlike the correction receipt, this always looks up the printer named by the
		// RECEIPTPRINTER resource, and a DBRecNo of 0 stops before anything is queued.
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER),PrinterTypeData);
		if (PrinterTypeData.DBRecNo==0) return;
		
		
		
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		int PrinterID = PrintQueue.GetNextJobNo();
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		
		
		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));
		
		if (ShopInfoDB.ShopPGMData.PersonalNo.IsSame(99999999))
			ShopHead = new RegGuideDB().GetSingleGuideMsg(Guidance.REC_SHOPINFO).Text.GetAllString();
		else
			ShopHead = ClerkKey.getClerkPGM().ClerkName;
		
		// Schreib mal eben den Kopf hin
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(ShopHead, false, true,0,true),false,false));		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),false,false));

		// Nun die Texte hin
		List<ShopInfoDB.ShopInfoData> ShopInfo = new ArrayList<ShopInfoDB.ShopInfoData>();
		// Each info row for PersonalNo prints as one line; with no rows, only the logo, header,
		// dash lines, date and clerk line are printed.
		ShopInfo.addAll(new ShopInfoDB().GetShopInfoByAll(ShopInfoDB.ShopPGMData.PersonalNo));
		for(ShopInfoDB.ShopInfoData Info:ShopInfo)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(Info.InfoText, false, true,0,true),false,false));		
		}	
		
		// Nun eine Trennlinie
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),false,false));
		// noch das datum 
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(),false,false));
		// The clerk line uses the current clerk's SecretNo, not the PersonalNo the info belongs
		// to.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo),false,false));
		
		// Nun alles in Druckpuffer
		new PrintBuffer().PutDetailData(PrintDetail);
		
		// Nun Drucker anstoßen
		PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER), false, 0,false,null);
	}
	

	
}
