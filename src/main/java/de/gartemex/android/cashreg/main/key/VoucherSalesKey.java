/*
 * A voucher-sales function key that inherits from VoucherKeyPGM and does no register work of its
 * own. ExecuteKey first offers the function-area hand-off and only then checks for the lite app.
 * That order is the reverse of the video key's, so here a linked key opens its area even in the
 * lite app. Every other FuncKey method returns null, an empty object or nothing.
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
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.VoucherKeyPGM;

import java.util.ArrayList;
import java.util.List;

public class VoucherSalesKey extends VoucherKeyPGM implements FuncKey {
    @Override
    public void SetFuncCode(int FuncCode) {
      return;
    }
	/**
	 * Returns -1 after opening a function area, 851 in the lite app, and 0 otherwise.
	 */
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
        String StartLink = ClickedKey.GetLinkString();
        String HeadLine = ClickedKey.GetKeyString();
        String RndCode = ClickedKey.GetFuncRecordNo();

        if (CreateFunctionArea(StartLink, HeadLine, RndCode) == -1) {
            return(-1);
       	}

        if (MainActivity.IsKlaRCashLiteApp) {
            return (851);
        }

        return(0);
	}

	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index,
							CalFileContext.CalContext Context) {
		return null;
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
	  return;	
	}
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
	  return null;
	}
	/**
	 * Always an empty OutString, so receipts and journals get no text from this key.
	 */
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString WriteString = new OutString();

        return(WriteString);
	}
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Shares the receipt output, which is empty.
        return (WriteReceipt(DtlData, PrinterType));
	}
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
	  return;	
	}
	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
	  OutString WriteString = new OutString();
	  return(WriteString);
	}
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
	  EBCD Amount = new EBCD();
	  return(Amount);
	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData,
                             List<CalDetailFile.CalcDetail> Detail) {
	 return null;
	}
	@Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData,
                                   List<EDetailReg> Detail) {
	 return null;
	}
	
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,
                                    int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
		  List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		  return (FuncPrintData);	  
	}
    /**
     * Public, unlike the video key's private copy, but with the same rule. It opens the function
     * display and returns -1 only when the keypad entry is zero and the link is not blank;
     * otherwise it returns 0.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
		if (!MainActivity.KeyPad.GetEntry().IsZero()) {
			return (0);
		}
		
		if (Link.trim().length() == 0) {
			return (0);
		}

		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		
    	return (-1);
    }

}
