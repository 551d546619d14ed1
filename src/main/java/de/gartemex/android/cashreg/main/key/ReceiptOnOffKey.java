/*
 * Switches receipt printing off and on from a function key and keeps an on-screen indicator in
 * step with that state. The static flags IsPrinterOff and isEKaBSPrinting hold the state.
 * ExecuteKey flips them, adds or removes an indicator view found by the fixed id SftAreaID, and
 * stores the result in GeneralSysPGM. SetPrinterOnOff copies an off state back from GeneralSysPGM
 * and calls DisplayPrinterOnOff, which rebuilds the indicator from the flags. The remaining
 * FuncKey methods return null or empty values.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.key.pgm.RctOnOffPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.util.ArrayList;
import java.util.List;

public class ReceiptOnOffKey extends RctOnOffPGM implements FuncKey
{
    /**
     * Static, so every instance and the static helpers share one on/off state. False means
     * receipts are printed.
     */
    public static boolean IsPrinterOff  = false;
    /**
     * Chooses the indicator icon while receipts are off: the QR code icon when true, the
     * receipt-off icon otherwise. This class clears it whenever receipts are switched back on.
     */
    public static boolean isEKaBSPrinting = false;
    /**
     * Id given to the indicator view so later calls can find it with findViewById and remove it.
     */
    private static int SftAreaID    = 0x7F255984;

    public ReceiptOnOffKey()
    {
    }

    public void SetFuncCode(int FuncCode)
    {
    }

    /**
     * Unlike the other keys in this package, this one has no function-area gate, so each press
     * flips the state.
     */
    public int ExecuteKey(KeyButton ClickedKey)
    {
        // Read first, so IsEKaBSPrinting below works from this key's program.
        ReadPGM(ClickedKey.GetFuncPGM());

        if (IsPrinterOff)
        {
            IsPrinterOff = false;
            isEKaBSPrinting = false;

            // The indicator is looked up by id instead of through a kept reference, because
            // DisplayPrinterOnOff may have built it under the same id.
            TextView SftArea = (TextView)MainActivity.GetActivity().findViewById(SftAreaID);
            MainActivity.getMainLayout().removeView(SftArea);
        }
        else
        {
            IsPrinterOff = true;
            // Taken from the key's program, so switching off through this key can show the QR code
            // icon. SetPrinterOnOff always uses the receipt-off icon.
            isEKaBSPrinting = IsEKaBSPrinting();

            ColoredTextView SftArea = new ColoredTextView(MainActivity.getMainInflator());
            TextView SftTextView = SftArea.GetSftTextView(0xFF70C656);
            RelativeLayout.LayoutParams TextViewLayout =
                    new RelativeLayout.LayoutParams(ScreenPos.PRCLEVEL_STARTPOS, ScreenPos.MAINHEAD_HEIGTH);

            TextViewLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.MainScrollID));
            TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            // The left margin is KEYPAD_WIDTH minus the view width, so the right edge lines up
            // with KEYPAD_WIDTH. For example, with a keypad width of 300 and a view width of 120,
            // the view spans 180 to 300.
            TextViewLayout.setMargins(ScreenPos.KEYPAD_WIDTH-ScreenPos.PRCLEVEL_STARTPOS, 6, 0, 3);
            SftTextView.setIncludeFontPadding(false);
            SftTextView.setGravity(Gravity.CENTER);
            SftTextView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            if (isEKaBSPrinting)
                SftTextView.setBackground(MainActivity.getMainContext()
                    .getResources()
                    .getDrawable(R.drawable.qrcode));
            else
                SftTextView.setBackground(MainActivity.getMainContext()
                    .getResources()
                    .getDrawable(R.drawable.receipt_off_printer));
            // The inner text view carries the id and is the view added to the layout, not the
            // ColoredTextView wrapper, so findViewById returns it later.
            SftTextView.setId(SftAreaID);

            MainActivity.getMainLayout().addView(SftTextView, TextViewLayout);
        }

        // Stored after the flags change, so SetPrinterOnOff can restore the off state from
        // GeneralSysPGM later.
        GeneralSysPGM.getInstance().SetReceiptOff(IsPrinterOff);
        // Shows the key's text in the keypad entry area on both switches.
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));

        return 0;
    }
    /**
     * Restores only the off state. When GeneralSysPGM reports receipts off, the flags are set and
     * the indicator is drawn, always with the receipt-off icon because isEKaBSPrinting is forced
     * false. When receipts are on, nothing changes.
     */
    public static void SetPrinterOnOff()
    {
        if (GeneralSysPGM.getInstance().IsReceiptOff())
        {
            IsPrinterOff = true;
            isEKaBSPrinting = false;
            DisplayPrinterOnOff();
        }
    }

    /**
     * In the on state this removes an existing indicator and returns when none is found. In the
     * off state it builds or rebuilds the view so the icon matches the flags.
     */
    public static void DisplayPrinterOnOff()
    {
        TextView SftTextView = (TextView)MainActivity.GetActivity().findViewById(SftAreaID);
        // With no indicator present and printing on, there is nothing to remove.
        if (SftTextView == null && !IsPrinterOff) return;

        if (!IsPrinterOff)
            MainActivity.getMainLayout().removeView(SftTextView);
        else
        {
            // Any existing indicator is removed first, so a repeated call does not stack a second
            // view with the same id.
            if (SftTextView != null)
                MainActivity.getMainLayout().removeView(SftTextView);

            // Same construction as in ExecuteKey, so any change to layout or icon has to be made
            // in both places.
            ColoredTextView SftArea = new ColoredTextView(MainActivity.getMainInflator());
            SftTextView = SftArea.GetSftTextView(0xFF70C656);
            RelativeLayout.LayoutParams TextViewLayout =
                    new RelativeLayout.LayoutParams(ScreenPos.PRCLEVEL_STARTPOS, ScreenPos.MAINHEAD_HEIGTH);

            TextViewLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.MainScrollID));
            TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            TextViewLayout.setMargins(ScreenPos.KEYPAD_WIDTH-ScreenPos.PRCLEVEL_STARTPOS, 6, 0, 3);
            SftTextView.setIncludeFontPadding(false);
            SftTextView.setGravity(Gravity.CENTER);
            SftTextView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            if (isEKaBSPrinting)
                SftTextView.setBackground(MainActivity.getMainContext()
                    .getResources()
                    .getDrawable(R.drawable.qrcode));
            else
                SftTextView.setBackground(MainActivity.getMainContext()
                    .getResources()
                    .getDrawable(R.drawable.receipt_off_printer));
            SftTextView.setId(SftAreaID);

            MainActivity.getMainLayout().addView(SftTextView, TextViewLayout);
        }
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
    {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {

    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    /**
     * Returns null rather than an empty OutString, and WriteJournal passes that null on.
     */
    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        return null;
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
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
    {
        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        return new ArrayList<PrintBufferDB.PrintData>();
    }

}
