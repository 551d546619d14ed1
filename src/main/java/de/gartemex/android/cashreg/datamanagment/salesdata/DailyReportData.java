package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.io.File;

public class DailyReportData extends FileOperation {

    /**
     * This shared flag is checked by report writers before they append the end marker; it is true
     * by default.
     */
    public static boolean PrintEnd=true;

    /**
     * get the file name for the report
     * report unique identifier
     *
     * @param IsPeriode = Double Column report
     * @return Filename
     */
    @Override
    public String GetFileCommand(boolean IsPeriode) {
        if (IsPeriode)
            return "-<#9001999>\r\n"+new ClockLib().GetOnlineTime();
        return "-<#9000999>\r\n"+new ClockLib().GetOnlineTime();
    }

    /**
     * Save the sum regs to an file
     *
     * @param LogFile  - Backup file
     * @param IsPeriod - Periode report = true
     * @return Error
     */
    @Override
    public int SaveSumRegister(File LogFile, boolean IsPeriod) {
        // The flag is cleared so that the first three sections, all appended to the same LogFile,
        // can leave out the end marker where they check it.
        PrintEnd = false;
        (new FinReportData()).SaveSumRegister(LogFile, IsPeriod);
        (new FuncReportData()).SaveSumRegister(LogFile, IsPeriod);
        (new DeptReportData()).SaveSumRegister(LogFile, IsPeriod);
        // The flag is restored before the last section so the file can close with one end marker.
        // Only the clerk report's error code is returned; the first three results are ignored.
        PrintEnd = true;
        return (new ClerkReportData()).SaveSumRegister(LogFile, IsPeriod);
    }

    /**
     * get the file header for the report
     *
     * @param IsPeriod - Periode
     * @return Filename
     */
    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }
}
