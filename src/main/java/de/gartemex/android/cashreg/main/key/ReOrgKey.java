/*
 * Handles a reorganisation key that, depending on the key's program, raises a factory-reset error,
 * raises a check-track restore error, or restarts the app. ExecuteKey gates on CreateFunctionArea,
 * loads the program with ReadPGM, and checks DoFactoryReset before DoRestoreCheckTrackDB. So a
 * program with both set reports only the factory reset. GetFuncPGMReportData loads a program from
 * stored function data and adds a restore line when that flag is set. Other FuncKey methods return
 * null or empty values.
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
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ReOrgKeyPGM;
import de.gartemex.android.cashreg.print.PrintQueue;

import java.util.ArrayList;
import java.util.List;

public class ReOrgKey extends ReOrgKeyPGM implements FuncKey
{
    public void SetFuncCode(int FuncCode)
    {
    }

    // main routine
    public int ExecuteKey(KeyButton ClickedKey)
    {
        if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(),
                               ClickedKey.GetFuncRecordNo()) == -1) return -1;

        // Loaded before the checks below. GetFuncPGMReportData also calls ReadPGM, so each path
        // reloads the inherited program state instead of relying on an earlier call.
        ReadPGM(ClickedKey.GetFuncPGM());

        // The reset and restore paths only set an error code through ErrorNo and then return 0.
        // The restart happens only when neither is selected.
        if (DoFactoryReset())
            ErrorNo.getInstance().SetError(ErrorNo.ERR_FACTORY_RESET);

        else if (DoRestoreCheckTrackDB())
            ErrorNo.getInstance().SetError(ErrorNo.ERR_RESTORE_CHECKTRACK);

        else
        {
            // wait until calculation and pending print jobs are finished before restarting
            while (CalDetailFile.IsDuringCalculation() || PrintQueue.IsPrintJobPending())
            {
                try
                {
                    // Polls every 100 ms on the calling thread. An interruption is printed and the
                    // loop keeps waiting, so it ends only once calculation and the print queue are
                    // both idle.
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            // Reached only after the wait, so the restart cuts off no running calculation or
            // queued print job.
            MainActivity.RestartMyApp();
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
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        // Uses the program stored with the function record (ItemPGM), not a key's program. This
        // overwrites whatever an earlier ReadPGM call loaded.
        ReadPGM(FuncData.ItemPGM);

        // Only the restore flag produces output. A program set only for factory reset yields an
        // empty list.
        if (DoRestoreCheckTrackDB())
        {
            OutString PrtLine = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CHECKTRACK_RESTORE), true);
            // The index's training-clerk flag is passed through to the generated print data.
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrtLine, true, MyIndex.IsTrainingClerk));
        }

        return FuncPrintData;
    }

    /**
     * Same gate as in QRCodePrint. It returns 0, letting the key run, when the keypad holds an
     * entry or Link is blank. Otherwise it opens the function area and returns -1, so ExecuteKey
     * stops.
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
