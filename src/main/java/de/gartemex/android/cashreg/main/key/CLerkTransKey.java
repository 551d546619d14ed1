/*
 * Runs a clerk-to-clerk transfer of open checks over several presses of this key, with the step
 * chosen by the code passed to SetFuncCode. The static FromClerk, ToClerk and ClkTransKey fields
 * keep the selection between presses and between instances. Code 66 clears them and opens a
 * selection window, code 20 fills FromClerk and then ToClerk, and codes 60 or 103 check the chosen
 * checks against the target clerk's range before transferring them. The transfer rewrites each
 * check's index, writes lines to the display and journal, prints a receipt and starts the final
 * detail calculation.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ClerkTransDisplay;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.Receipt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CLerkTransKey implements FuncKey 
{
	/**
	 * Static so that the source clerk chosen on one press is still known on a later press, even
	 * one handled by another instance; zero means no source has been chosen yet.
	 */
	private static EBCD     FromClerk = new EBCD();
	/**
	 * Target clerk's secret number; it stays zero until a code-20 press made while a source is
	 * already set, and code 60 refuses to run while it is zero.
	 */
	private static EBCD     ToClerk = new EBCD();
	/**
	 * Summary line shared across presses: filled from the key on code 66, its Price reset and
	 * summed from the check totals during the transfer, then journaled and shown last.
	 */
	private static EDetailReg ClkTransKey = new EDetailReg();
	/**
	 * Zero until SetFuncCode is called, and then no step in ExecuteKey matches.
	 */
	private int               CurFuncKey;
	
	public CLerkTransKey()
	{
		CurFuncKey=0;
	}
	@Override
	public void SetFuncCode(int FuncCode) 
	{
		CurFuncKey=FuncCode;
	}
	/**
	 * Each step is guarded by its own if on CurFuncKey, so at most one runs per press; the
	 * training and lite-app checks come first and block every step.
	 */
	@Override
	public int ExecuteKey(KeyButton ClickedKey) 
	{

		if (CurrentClerk.getInstance().IsClerkTraining())
			return ErrorNo.ERR_CLOSEDFUNCTION;
		if (MainActivity.IsKlaRCashLiteApp)
			return 851;

		// Both clerks are cleared so that a selection from an earlier transfer cannot carry over.
		// A manager picks the source clerk in a window; any other clerk becomes the source through
		// their own secret number, so their next code-20 press already picks the target.
		if (CurFuncKey == 66)
		{	
			ClkTransKey.FunctionCode = ClickedKey.GetFunctionCode();
			ClkTransKey.ItemName = ClickedKey.GetKeyString();
			ClkTransKey.DtlType  = DTLTYPE.CLKTRANSCALC_TYPE;
			ClkTransKey.RndCode  = ClickedKey.GetFuncRecordNo();
			FromClerk.Clear();
			ToClerk.Clear();
			if (CurrentClerk.getInstance().IsClerkManager())
			{	
				return ClerkTransDisplay.getInstance().CreateManagerSelectionWindow();
			}
			else
			{	
				FromClerk.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
				return ClerkTransDisplay.getInstance().CreateClerkSelectionWindow(FromClerk);
			}	
		}
		// A code-20 press with no source set stores the source; a code-20 press with a source set
		// stores the target and opens the check list of the source clerk.
		if (CurFuncKey == 20)
		{
			if (!FromClerk.IsZero())
			{
				ToClerk.SetEBCD(ClickedKey.GetFuncPGM());
				return ClerkTransDisplay.getInstance().CreateCheckSelectionWindow(FromClerk);
			}
			FromClerk.SetEBCD(ClickedKey.GetFuncPGM());
			// The result of this window call is not returned; control passes the remaining checks
			// and the method returns 0.
			ClerkTransDisplay.getInstance().CreateClerkSelectionWindow(FromClerk);
		}
		// Transfers every listed check, but only when a target exists and each check fits that
		// target's range.
		if (CurFuncKey == 60)
		{
			if (ToClerk.IsZero())
				return ErrorNo.ERR_TABLERANGE;
			List<EIndexReg> AllChecks = ClerkTransDisplay.getInstance().GetAllChecks();
			if (!IsClkCheckInRange(AllChecks))
				return ErrorNo.ERR_TABLERANGE;
			StartClerkTransfer(AllChecks);
		}
		if (CurFuncKey == 103)
		{
			List<EIndexReg> AllChecks = ClerkTransDisplay.getInstance().GetSelectedChecks();
			if (!IsClkCheckInRange(AllChecks))
				return ErrorNo.ERR_TABLERANGE;
			StartClerkTransfer(AllChecks);
		}
		return 0;
	}
	/**
	 * Loads the target clerk by secret number, builds its location from that record and tests each
	 * check number against it, stopping at the first one out of range; an empty list passes.
	 */
	private boolean IsClkCheckInRange(List<EIndexReg> AllChecks)
	{
		ClerkDB.ClerkPGMData  PGMData = new ClerkDB.ClerkPGMData();
		new ClerkDB().GetClerkBySecretNo(ToClerk, PGMData);
		ClerkLocation ToClkRange = new ClerkLocation();
		ToClkRange.GetClerkLocation(PGMData.Location);
		Iterator<EIndexReg> ite = AllChecks.iterator();
		while (ite.hasNext())
		{
			if (!ToClkRange.IsCheckInRange(ite.next().CheckNo))
				return false;
		}
		return true;
	}
	/**
	 * Moves the given checks to the target clerk and journals the transfer
	 */
	private void StartClerkTransfer(List<EIndexReg> AllChecks)
	{
		// Nothing is journaled or printed for an empty selection. Otherwise every line below is
		// saved under a network index built from the clerk's interrupt number and the current
		// index, between StartJMemo and EndJMemo.
		if (AllChecks.size() <= 0)
			return;
		ClkTransKey.Price.Clear();
		EIndexReg MyIndex  = new EIndexReg();
		MyIndex.Copy(CurrentReg.getInstance().MakeNetWorkIndex(ClerkKey.getClerkPGM().GetClerkInterruptNo(), CurrentReg.getInstance().GetCurrentIndex()));
		
		ClerkDB.ClerkPGMData  PGMData = new ClerkDB.ClerkPGMData();
		// The display is cleared first so that the detail collected from it at the end holds only
		// this transfer's lines.
		MainActivity.MainDisp.ClearMainDisplay();
		EDetailReg FromClerkDtl = new EDetailReg();
		FromClerkDtl.DtlType   = DTLTYPE.CLKTRANSFROM_TYPE;
		FromClerkDtl.PGM.SetEBCD(FromClerk);
		new ClerkDB().GetClerkBySecretNo(FromClerk, PGMData);
		FromClerkDtl.ItemName = PGMData.ClerkName;
		JMemo.getInstance().StartJMemo(MyIndex);

		WriteDisplay(FromClerkDtl, false);
		JMemo.getInstance().SaveJMemoData(MyIndex, FromClerkDtl);
		EDetailReg ToClerkDtl = new EDetailReg();
		ToClerkDtl.DtlType   = DTLTYPE.CLKTRANSTO_TYPE;
		ToClerkDtl.PGM.SetEBCD(ToClerk);
		new ClerkDB().GetClerkBySecretNo(ToClerk, PGMData);
		ToClerkDtl.ItemName = PGMData.ClerkName;
		WriteDisplay(ToClerkDtl, false);
		JMemo.getInstance().SaveJMemoData(MyIndex, ToClerkDtl);

		Iterator<EIndexReg> ite = AllChecks.iterator();
		while (ite.hasNext())
		{
			EDetailReg CheckDtl = new EDetailReg();
			EIndexReg  Index = ite.next();
			EIndexReg  CheckIndex = CurrentReg.getInstance().GetOnlyIndex(Index.CheckNo);
			// Each stored check index loses one from its open count and has all three clerk fields
			// pointed at the target, then is written back with PutIndex before ReleaseIndex.
			CheckIndex.OpenCt--;
			CheckIndex.CurrentClerkNo.SetEBCD(ToClerk);
			CheckIndex.OpenClerkNo.SetEBCD(ToClerk);
			CheckIndex.LastClerkNo.SetEBCD(ToClerk);
			CurrentReg.getInstance().PutIndex(CheckIndex.CheckNo, CheckIndex);
			CurrentReg.getInstance().ReleaseIndex(CheckIndex.CheckNo);

			CheckDtl.DtlType   = DTLTYPE.CLKTRANSCHCK_TYPE;
			CheckDtl.PGM.SetEBCD(Index.CheckNo);
			CheckDtl.ItemName  = new SpecialChar().GetCheckNoString()+" "+CheckDtl.PGM.toFormatedString(EIndexReg.CheckNoLen());
			WriteDisplay(CheckDtl, false);
			JMemo.getInstance().SaveJMemoData(MyIndex, CheckDtl);

			// The summary price totals the checks: checks of 12.50 and 7.50 give 20.00 on the last
			// line.
			ClkTransKey.Price.Add(Index.TLAmount);
		}
		JMemo.getInstance().SaveJMemoData(MyIndex, ClkTransKey);
		WriteDisplay(ClkTransKey, false);
		// After the transfer the current index no longer refers to a check, so its check number
		// and open count are reset.
		EIndexReg Index= CurrentReg.getInstance().GetCurrentIndex();
		Index.CheckNo.Clear();
		Index.OpenCt = 0;
		
		// The same copied list feeds the receipt and the saved detail data, and the final
		// calculation then runs on the same index.
		List<EDetailReg> Detail = new ArrayList<EDetailReg>();
		Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));

		JMemo.getInstance().EndJMemo(MyIndex);
		Receipt.getInstance().CreateClerkTransReceipt(MyIndex, Detail);        // Erstellen des Rechnungsausdruckes
		new CalcDetailDB().SaveDetailData(Detail); 
		CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);
	}
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) 
	{
		return null;
	}
	/**
	 * Adds one display row: type 151 shows a heading, the from label and the name; 152 shows the
	 * to label and the name; 153 shows the name only; any other type gives an empty row.
	 */
	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) 
	{
		RegView  DispView = new RegView(MainActivity.getMainContext(), false);
		OutString  WriteString = new OutString();
		DtlData.CopyDetail(DispView.DetailItem);
		DispView.IsOldDtl = IsOldDtl;
		switch (DtlData.DtlType)
		{
		case 151:
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRANS)+":", true, true, 0, true));	
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRS_FROM), false, false, 0, true));	
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true));	
			break;
		case 152:
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRS_TO)+":", false, false, 0, true));	
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true));	
			break;
		case 153:
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, false, true, 0, true));	
			break;
		}
		DispView.SetDispData(WriteString); 
		MainActivity.MainDisp.AddMainDisplay(DispView); 
	}
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) 
	{
		return null;
	}
	
	/**
	 * Prints the same three layouts as WriteDisplay in the given printer's format; other types
	 * give an empty buffer.
	 */
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) 
	{
		OutString   WriteString = new OutString();
		PrintFMT    WriteFMT = new PrintFMT(PrinterType);
		switch (DtlData.DtlType)
		{
		case 151:
			WriteString.SetOutStringBuffer(WriteFMT.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRANS)+":", true, true, 0, true));	
			WriteString.SetOutStringBuffer(WriteFMT.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRS_FROM), false, false, 0, true));	
			WriteString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName, true, true, 0, true));	
			break;
		case 152:
			WriteString.SetOutStringBuffer(WriteFMT.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRS_TO)+":", false, false, 0, true));	
			WriteString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName, true, true, 0, true));	
			break;
		case 153:
			WriteString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName, false, true, 0, true));	
			break;
		}
		return WriteString;
	}
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) 
	{
		return WriteReceipt(DtlData, PrinterType);
	}
	/**
	 * Posts the line as a free amount in the current calculation context.
	 */
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) 
	{
		CalFileData.getInstance().CalFreeAmount(DtlData,  CalFileContext.getInstance().GetCurrentContext());
	}
	/**
	 * Same three layouts as WriteDisplay, returned as text rather than added to the main display.
	 */
	@Override
	public OutString DisplayWrite(EDetailReg DtlData) 
	{
		OutString   WriteString = new OutString();
		switch (DtlData.DtlType)
		{
		case 151:
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRANS)+":", true, true, 0, true));	
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRS_FROM), false, false, 0, true));	
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true));	
			break;
		case 152:
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_CLERKTRS_TO)+":", false, false, 0, true));	
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true));	
			break;
		case 153:
			WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, false, true, 0, true));	
			break;
		}
		return WriteString;
	}
	
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) 
	{
		return new EBCD();
	}
	
	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) 
	{
		return null;
	}
	
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,
			PrintFMT PrintFormat, EIndexReg MyIndex) 
	{
		return new ArrayList<PrintBufferDB.PrintData>();
	}
	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) 
	{
		return null;
	}
}
