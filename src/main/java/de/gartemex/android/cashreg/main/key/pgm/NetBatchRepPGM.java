/*
 * Reads and writes the settings of a network batch report key. Boolean options are single bits in
 * a packed program, and report numbers are two-digit fields in it. Most values live in KeyPGM; the
 * collect, scheduler-print and per-report "do not print" flags live in the second program
 * SecKeyPGM. Each getter reads the same digit position and bit value, or the same start and width,
 * that its matching setter writes, so a value written by SetX reads back through the matching
 * getter.
 */
package de.gartemex.android.cashreg.main.key.pgm;

import de.gartemex.android.cashreg.main.MainActivity;

/**
 * Within one digit position, flags are told apart by bit values 1, 2 and 4, so one position holds
 * up to three flags. For example, position 1 holds copy (1), Z report (2) and period (4).
 */
public class NetBatchRepPGM extends KeyPGMDef
    {
    public boolean IsReportCopy()
        {
        return(KeyPGM.GetBitData(1,1));
        }

    /**
     * The Z report bit can only be reported as set when the temporary-licence flag in MainActivity
     * is off. With a temporary licence this returns false whatever is stored.
     */
    public boolean IsZReport()
        {
        if(MainActivity.HasTempLicence)
            return(false);
        return(KeyPGM.GetBitData(1,2));
        }

    public boolean IsPeriode()
        {
        return(KeyPGM.GetBitData(1,4));
        }

    public boolean DoOpenDrawer()
        {
        return(KeyPGM.GetBitData(2,1));
        }

    public boolean IsAllowSingleSelection()
        {
        return(KeyPGM.GetBitData(2,2));
        }

    public boolean DoDisplayReport()
        {
        return(KeyPGM.GetBitData(2,4));
        }

    /**
     * Reads from SecKeyPGM rather than KeyPGM, so position 1 here is a different digit from the
     * one IsReportCopy reads.
     */
    public boolean DoCollectReport()
        {
        return(SecKeyPGM.GetBitData(1,1));
        }

    public boolean DoPrintReportInScheduler()
        {
        return(SecKeyPGM.GetBitData(1,2));
        }

    /**
     * Nine report-number slots follow one another in two-digit steps from position 3. Report 1
     * uses positions 3 to 4, report 2 uses 5 to 6, and so on up to report 9 at 19 to 20.
     */
    public int GetReport1()
        {
        return(KeyPGM.GetDigitData(3,2));
        }

    public int GetReport2()
        {
        return(KeyPGM.GetDigitData(5,2));
        }

    public int GetReport3()
        {
        return(KeyPGM.GetDigitData(7,2));
        }

    public int GetReport4()
        {
        return(KeyPGM.GetDigitData(9,2));
        }

    public int GetReport5()
        {
        return(KeyPGM.GetDigitData(11,2));
        }

    public int GetReport6()
        {
        return(KeyPGM.GetDigitData(13,2));
        }

    public int GetReport7()
        {
        return(KeyPGM.GetDigitData(15,2));
        }

    public int GetReport8()
        {
        return(KeyPGM.GetDigitData(17,2));
        }

    public int GetReport9()
        {
        return(KeyPGM.GetDigitData(19,2));
        }

    /**
     * The per-slot "do not print" flags take three slots per SecKeyPGM position. Slots 1 to 3 are
     * at position 3, slots 4 to 6 at position 4 and slots 7 to 9 at position 5, with bit values 1,
     * 2 and 4 in that order.
     */
    public boolean DoNotPrintReport1()
        {
        return(SecKeyPGM.GetBitData(3,1));
        }

    public boolean DoNotPrintReport2()
        {
        return(SecKeyPGM.GetBitData(3,2));
        }

    public boolean DoNotPrintReport3()
        {
        return(SecKeyPGM.GetBitData(3,4));
        }

    public boolean DoNotPrintReport4()
        {
        return(SecKeyPGM.GetBitData(4,1));
        }

    public boolean DoNotPrintReport5()
        {
        return(SecKeyPGM.GetBitData(4,2));
        }

    public boolean DoNotPrintReport6()
        {
        return(SecKeyPGM.GetBitData(4,4));
        }

    public boolean DoNotPrintReport7()
        {
        return(SecKeyPGM.GetBitData(5,1));
        }

    public boolean DoNotPrintReport8()
        {
        return(SecKeyPGM.GetBitData(5,2));
        }

    public boolean DoNotPrintReport9()
        {
        return(SecKeyPGM.GetBitData(5,4));
        }

    public void SetReportCopy(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,1);
        }

    /**
     * Writes the bit whatever the licence state. Under a temporary licence the stored true is kept
     * but hidden by IsZReport.
     */
    public void SetZReport(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,2);
        }

    public void SetPeriode(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,4);
        }

    public void SetOpenDrawer(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,2,1);
        }

    public void SetAllowSingleSelection(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,2,2);
        }

    public void SetDisplayReport(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,2,4);
        }

    public void SetCollectReport(boolean IsSet)
        {
        SecKeyPGM.ChangeBitData(IsSet,1,1);
        }

    public void SetPrintReportInScheduler(boolean IsSet)
        {
        SecKeyPGM.ChangeBitData(IsSet,1,2);
        }

    /**
     * Writes the number into the two-digit field that GetReport1 reads. A different slot number
     * needs the matching start position from the getters above.
     */
    public void SetReport1(int ReportNo)
        {
        KeyPGM.SetDigitData(3,2,ReportNo);
        }

    public void SetReport2(int ReportNo)
        {
        KeyPGM.SetDigitData(5,2,ReportNo);
        }

    public void SetReport3(int ReportNo)
        {
        KeyPGM.SetDigitData(7,2,ReportNo);
        }

    public void SetReport4(int ReportNo)
        {
        KeyPGM.SetDigitData(9,2,ReportNo);
        }

    public void SetReport5(int ReportNo)
        {
        KeyPGM.SetDigitData(11,2,ReportNo);
        }

    public void SetReport6(int ReportNo)
        {
        KeyPGM.SetDigitData(13,2,ReportNo);
        }

    public void SetReport7(int ReportNo)
        {
        KeyPGM.SetDigitData(15,2,ReportNo);
        }

    public void SetReport8(int ReportNo)
        {
        KeyPGM.SetDigitData(17,2,ReportNo);
        }

    public void SetReport9(int ReportNo)
        {
        KeyPGM.SetDigitData(19,2,ReportNo);
        }

    /**
     * Slot numbers and SecKeyPGM positions pair up the same way as in the DoNotPrintReport
     * getters.
     */
    public void SetNotPrintReport1(boolean IsSet)
        {
        SecKeyPGM.ChangeBitData(IsSet,3,1);
        }

    public void SetNotPrintReport2(boolean IsSet)
        {
        SecKeyPGM.ChangeBitData(IsSet,3,2);
        }

    public void SetNotPrintReport3(boolean IsSet)
        {
        SecKeyPGM.ChangeBitData(IsSet,3,4);
        }

    public void SetNotPrintReport4(boolean IsSet)
        {
        SecKeyPGM.ChangeBitData(IsSet,4,1);
        }

    public void SetNotPrintReport5(boolean IsSet)
        {
        SecKeyPGM.ChangeBitData(IsSet,4,2);
        }

    public void SetNotPrintReport6(boolean IsSet)
        {
        SecKeyPGM.ChangeBitData(IsSet,4,4);
        }

    public void SetNotPrintReport7(boolean IsSet)
        {
        SecKeyPGM.ChangeBitData(IsSet,5,1);
        }

    public void SetNotPrintReport8(boolean IsSet)
        {
        SecKeyPGM.ChangeBitData(IsSet,5,2);
        }

    public void SetNotPrintReport9(boolean IsSet)
        {
        SecKeyPGM.ChangeBitData(IsSet,5,4);
        }
    }
