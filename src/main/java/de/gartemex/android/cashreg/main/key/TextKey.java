/*
 * Handles free text lines. Receipt and journal get the detail's item name unchanged, while
 * DisplayWrite strips embedded control sequences and switches to double size when a sequence asks
 * for it. Pressing the key does nothing, and the key adds nothing to the totals.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.util.ArrayList;
import java.util.List;

public class TextKey implements FuncKey {

    public void SetFuncCode(int FuncCode){
    }

    public int ExecuteKey(KeyButton ClickedKey) {

        // Returns 0 without reading the key, so the key performs no action of its own.
        return 0;
    }

    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {

        return null;
    }

    public void WriteDisplay(EDetailReg Detail, boolean IsOldDtl) {

    }

    public OutString WriteOrder(EDetailReg Detail, String PrinterType) {

        return (null);
    }

    public OutString WriteReceipt(EDetailReg Detail, String PrinterType) {

        // The whole item name, control sequences included, goes to the printer output as plain
        // text.
        OutString WriteString = new OutString();

        WriteString.SetString(Detail.ItemName);

        return (WriteString);
    }

    public OutString WriteJournal(EDetailReg Detail, String PrinterType) {

        // The journal text is the receipt text.
        return (WriteReceipt(Detail,PrinterType) );
    }

    /**************************************************************************/
    /************ Update Files to execute sales settings **********************/
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    public OutString DisplayWrite(EDetailReg DtlData) {

        OutString WriteString = new OutString();
        StringBuffer WriteBuffer = new StringBuffer();
        char[] cs = new char[DtlData.ItemName.trim().length()];
        // IsESCSeq stays true while inside a control sequence; IsDouble, once set, applies to the
        // whole displayed text.
        boolean IsESCSeq = false;
        boolean IsDouble = false;

        // An escape sequence starts with ESC (1b hex) or '|' (7c hex) and is not displayed
        char WriteChar[] = DtlData.ItemName.trim().toCharArray();
        for ( char n : WriteChar) {

            // A '|' or ESC inside a sequence keeps the sequence open and is dropped, so "||" does
            // not close anything.
            if (n == 0x1b || n == '|')
                IsESCSeq = true;

            if (IsESCSeq) {
                // '4' selects double size, a character above 'A' ends the sequence
                if (n != '|') {

                    if (n == '4')
                        IsDouble = true;

                    // The closing character is dropped as well, and 'A' itself does not close a
                    // sequence because the test is strict. Example: in "|4CHello", '|' opens a
                    // sequence and '4' sets double size while staying below 'A'. 'C' then closes
                    // the sequence, so "Hello" is shown at double size.
                    if (n > 'A')
                        IsESCSeq = false;
                }
            }
            else if (!IsESCSeq)
                WriteBuffer.append(n);
        }

        // If formatting throws, an empty OutString is returned instead of passing the exception
        // on.
        try {
            // Display double size
            if (IsDouble)
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(WriteBuffer.toString().trim(), true, true, 0, true));
            else
                WriteString.SetString(WriteBuffer.toString().trim());
        } catch ( Exception e) {
            WriteString = new OutString();
        }
        return (WriteString);
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // Returns a newly constructed EBCD rather than null.
        EBCD Amount = new EBCD();

        return Amount;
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

        // An empty list, not null, so callers can iterate without a null check.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        return (FuncPrintData);

    }
}
