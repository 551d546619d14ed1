/*
 * Prints a QR code voucher for the last finished check, showing either the EKaBS code or the TSE
 * signature, when its function key is pressed. ExecuteKey first passes through CreateFunctionArea,
 * which can stop the key and open a function display instead. It then loads the guest index of
 * CurrentReg.LastCheckNo, reads the key's program to choose the code type, and hands the index to
 * the shared Receipt instance. The remaining FuncKey methods return null or empty values, so the
 * key adds nothing to calculation, display or printing of check details.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.EKaBS.EKaBSSaver;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.QRCodeKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.Receipt;

import java.util.ArrayList;
import java.util.List;

public class QRCodePrint extends QRCodeKeyPGM implements FuncKey
{
    /**
     * Static, so all instances share it. It is set to true just before an EKaBS voucher is built,
     * and this class only ever sets it to true. It is a separate field from
     * ReceiptOnOffKey.isEKaBSPrinting.
     */
    public static boolean isEKaBSPrinting = false;

    public QRCodePrint()
    {
    }

    public void SetFuncCode(int FuncCode)
    {
    }

    /**
     * Returns -1 when the function area takes over, 0xA for an empty last check, and 0x87 or 0x2F
     * when the chosen code cannot be printed. Otherwise it returns 0, and that includes any check
     * status other than 0x00 or 0x02, where nothing is printed and the index is neither purged nor
     * released.
     */
    public int ExecuteKey(KeyButton ClickedKey)
    {
        if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(),
                ClickedKey.GetFuncRecordNo()) == -1) return -1;

        CurrentReg CurReg = new CurrentReg();

        // get the guest index of the last check
        EIndexReg GuestIndex = CurReg.GetGuestIndex(CurrentReg.LastCheckNo);
        // For an empty check the index is purged rather than released, so it is discarded before
        // the key reports 0xA.
        if (GuestIndex.CheckSTS == 0x00)
        {
            CurReg.PurgeIndex(GuestIndex.CheckNo);
            return 0xA;                                                                             // da ist nix drauf
        }

        if (GuestIndex.CheckSTS == 0x02)
        {
            // The index is released before any print step, so the early returns 0x87 and 0x2F
            // below also leave it released.
            CurReg.ReleaseIndex(GuestIndex.CheckNo);

            // The program is read only for status 0x02. getTypeOfQRCodePrint then selects EKaBS
            // for 0 and the TSE signature for any other value.
            ReadPGM(ClickedKey.GetFuncPGM());

            if (getTypeOfQRCodePrint() == 0)  // print EKaBS code
            {
                // A null code returns before the flag is set, so a missing code leaves
                // isEKaBSPrinting unchanged.
                String EKaBSstring = EKaBSSaver.GetEKaBSCode(GuestIndex.CheckID);
                if (EKaBSstring == null) return 0x87;                                       // '0x87': EKaBS Code nicht verfuegbar

                isEKaBSPrinting = true;
                Receipt.getInstance().CreateEKaBSVoucher(GuestIndex, EKaBSstring);
            }
            else                            // print TSE signature
            {
                // The TSE branch also needs the system-wide setting to print signatures as QR
                // codes. Without it nothing is printed and 0x2F is returned.
                if (!GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) return 0x2F;

                Receipt.getInstance().CreateTSEQRCodeVoucher(GuestIndex);
            }
        }

        return 0;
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

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        return new OutString();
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
        return new OutString();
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

    /**
     * Gate called by ExecuteKey. It returns 0, letting the key run, when the keypad entry is
     * non-zero or Link is blank. For a non-blank Link with an empty entry it opens a function area
     * and returns -1, which makes ExecuteKey return -1 at once. Link must not be null, since trim
     * is called on it.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode)
    {
        // wait until text is deleted
        if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
        // No Text, wait for customer input
        if (Link.trim().length() == 0) return 0;

        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);

        return -1;
    }

}
