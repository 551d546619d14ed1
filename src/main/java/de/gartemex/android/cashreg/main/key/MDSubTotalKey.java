/*
 * Handles the middle-subtotal key. ExecuteKey adds up the item amounts and discounts entered since
 * the most recent subtotal line. When Swiss rounding is on, it rounds that sum and moves the
 * index's subtotal amount by the rounding difference. The result is shown on the keypad entry
 * area, the customer display and the Pax internal display. A subtotal detail line is then added to
 * the main display and saved to the journal memo, unless the last displayed line is already a
 * subtotal. The receipt, journal and display writers format such a stored line as its name plus
 * amount.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.pgm.SubTotalKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MDSubTotalKey extends SubTotalKeyPGM implements FuncKey {

	@Override
    public int ExecuteKey(KeyButton ClickedKey) {
	    // all used Objects
	    EBCD MDST  = new EBCD ();
	    ArrayList<EDetailReg> RegDtlData = new ArrayList<EDetailReg>();
	    boolean Is2Print = true;
        EDetailReg SubTotal = null;
        RegView LastDetail = null;
        // The list is reversed so the loop runs from the newest line back to the oldest and stops
        // at the newest earlier subtotal. Example: item 5.00, subtotal, item 2.00, discount -0.50
        // gives a sum of 1.50.
        List <EDetailReg> AllDtlItems = MainActivity.MainDisp.GetDetailData();
        Collections.reverse(AllDtlItems);
	    // sum up items and discounts since the last subtotal
        for (EDetailReg CurDetail :AllDtlItems){
            if (CurDetail.DtlType == DTLTYPE.MDSUBTOTAL_TYPE){
	            break;
            }
            if (DTLTYPE.IsItemDtlType(CurDetail.DtlType)){
                MDST.Add(CurDetail.Amount);
            }
            if (DTLTYPE.IsDtlTypeDiscount(CurDetail.DtlType)){
                MDST.Add(CurDetail.Discount);
            }
        } // for DetailArray
        // Swiss Rounding for subtotal amount ?
        if (GeneralSysPGM.getInstance().IsSwissRounding()){
            // The copy keeps the unrounded sum for the difference below and for the log line,
            // while MDST is overwritten afterwards.
            EBCD round = new EBCD(MDST);
            EBCD Val = new RoundLibrary().DoSwissRounding(round);
            LogCat.LogDebug("SwissValue = " + Val.toFormatedAmountString() + " " + round.toFormatedAmountString());
            EBCD Diverence = new EBCD(Val);
            // Diverence = rounded minus unrounded. For example, 1.02 rounded to 1.00 gives -0.02,
            // and subtracting that from STAmount raises it by 0.02.
            Diverence.Sub(round);
            // correct the subtotal amount of the index by the rounding difference
            CurrentReg.getInstance().GetCurrentIndex().STAmount.Sub(Diverence);
            MDST.SetEBCD(Val);
            }
        // The same MDST value is passed for both amount arguments of the keypad subtotal format.
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringSubTotalForKeyPad(ClickedKey.GetKeyString(), MDST, MDST));
        new CustomerDisplay().Write(ClickedKey.GetKeyString(), MDST);
        LastDetail = MainActivity.MainDisp.GetLastDetail();
        // GetLastDetail can return null, for instance on an empty display, and then the subtotal
        // line is written.
        if (LastDetail != null){
            if (LastDetail.DetailItem.DtlType == DTLTYPE.MDSUBTOTAL_TYPE) {
                Is2Print = false;
            }
        }
        if (Is2Print){  // dont write a subtotal if the last line already is one
            SubTotal = new EDetailReg();
            SubTotal.DtlType = DTLTYPE.MDSUBTOTAL_TYPE;
            SubTotal.Amount.SetEBCD(MDST);
            SubTotal.ItemName = ClickedKey.GetKeyString();
            // false marks the view as a new detail rather than an old one.
            WriteDisplay (SubTotal, false);
            JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), SubTotal);
        }
        // Records FC_MDST as the key code of the last pressed key.
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_MDST);
	    new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), MDST , CurrentReg.getInstance().GetCurrentIndex());
        return 0;
    }


    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        PrintFMT TheSelectedPrinterFormat = new PrintFMT(PrinterType);
        return TheSelectedPrinterFormat.CharDBLAmount (DtlData.ItemName, DtlData.Amount);
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
	    // Journal lines use exactly the receipt formatting.
	    return WriteReceipt(DtlData, PrinterType);
	}

	/**
	 * Same as WriteReceipt, but it formats with CharAmount instead of CharDBLAmount.
	 */
	public OutString WriteSTReceipt(EDetailReg DtlData, String PrinterType) {
		PrintFMT TheSelectedPrinterFormat = new PrintFMT(PrinterType);
		return TheSelectedPrinterFormat.CharAmount (DtlData.ItemName, DtlData.Amount);
	}
	
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
	}

	@Override
	public void SetFuncCode(int FuncCode) {
	}

	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
		return null;
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        // The line view is built from the detail's name and amount and appended to the main
        // display, so it is what GetLastDetail returns on the next press.
        RegView SubTotalView = new RegView(MainActivity.getMainContext(),true);
        SubTotalView.DetailItem = DtlData;
        SubTotalView.IsOldDtl = IsOldDtl;
        SubTotalView.SetDispData(MakeFMT.getInstance().CharDBLAmount(SubTotalView.DetailItem.ItemName, SubTotalView.DetailItem.Amount));
        MainActivity.MainDisp.AddMainDisplay(SubTotalView);
    }

	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {

		return null;
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		return MakeFMT.getInstance().CharDBLAmount (DtlData.ItemName, DtlData.Amount);
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		// Returns a fresh EBCD instead of null, so callers that go on using the recalculated
		// amount get an object.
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
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        return new ArrayList<PrintBufferDB.PrintData>();
    }


}
