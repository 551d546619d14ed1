/*
 * Declares the operations each function key of the register provides. It covers executing a
 * pressed KeyButton, computing discounts and recalculated amounts from EDetailReg and EIndexReg
 * data, and turning a detail register into display, journal, order and receipt output. It also
 * builds print data for function-program reports.
 */
package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.util.List;

public interface FuncKey {

	/**
	 * The interface gives these int constants no meaning beyond their distinct values 1 and 2;
	 * implementations decide how to read them.
	 */
	public static final int DiscountReCalc = 1;
	public static final int SubTotalReCalc = 2;

	public abstract EBCD CalcDiscount(EDetailReg DetailReg, List<CalDetailFile.CalcDetail> CalcDetail);

	public abstract EBCD CalcDiscountDetail(EDetailReg DetailReg, List<EDetailReg> DetailTab);

	public abstract void CalculateFile(EDetailReg DetailReg, EIndexReg IndexReg);

	public abstract EBCD CalculateIndex(EDetailReg DetailReg, EIndexReg IndexReg, CalFileContext.CalContext CalCtx);

	public abstract OutString DisplayWrite(EDetailReg DetailReg);

	public abstract int ExecuteKey(KeyButton KB);

	public abstract List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncPgm, int RptStart, PrintFMT PF, EIndexReg Index);

	/**
	 * wCalcFlag is a plain int, so any value can be passed; implementations choose how to
	 * interpret it.
	 */
	public abstract EBCD ReCalcAmount(EDetailReg DetailReg, int wCalcFlag);

	public abstract void SetFuncCode(int wNewFuncCode);

	public abstract void WriteDisplay(EDetailReg DetailReg, boolean Dbl_Buff);

	public abstract OutString WriteJournal(EDetailReg DetailReg, String Name);

	public abstract OutString WriteOrder(EDetailReg DetailReg, String Name);

	public abstract OutString WriteReceipt(EDetailReg DetailReg, String Name);
}
