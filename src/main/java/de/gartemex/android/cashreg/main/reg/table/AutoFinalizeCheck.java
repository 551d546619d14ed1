/*
 * Closes every open check returned by NetCheckTrack and then runs the report chosen by ClickedKey.
 * SaveCurTable records the active table and switches to AUTOFINCHECKTBL, and Execute accepts only
 * a Dallas key sign-on. On OK, ExecutePostEntry shows a wait message and starts
 * StartAutoFinalizeJob on a new thread. That job finalizes each open check in turn and then posts
 * to DoZReportRequest on the main looper. Any other key returns to the saved table, or to REGSTART
 * when that table was the network report or batch table.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.BatchReportKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ReportKey;
import de.gartemex.android.cashreg.sepcheck.SepFinalize;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class AutoFinalizeCheck extends ErrTableDef {

    public AutoFinalizeCheck()
    {
        FuncTable.put(1006, new TableDef.KeyTbl(2, null, 0));
        FuncTable.put(1005, new TableDef.KeyTbl(2, null, 0));
    }

    /**
     * Table active when SaveCurTable ran; read by ExecutePostEntry and by the main-thread handler.
     */
    public static int CurTable;


    @Override
    public void SaveCurTable() {
        CurTable = RegTable.getInstance().GetCurrentRegTbl();
        RegTable.SetNextRegStatus(RegTable.AUTOFINCHECKTBL);
    }

    @Override
    public int PreExecute() {
        return (0);
    }

    @Override
    public int Execute(int FunctionCode, String Msg, String AddMsg) {
        int Rsp;

        new KeyButton(MainActivity.getMainContext()).DoKeyClick();

        // Only a Dallas key is accepted: a successful sign-on sets NextTable to WAITSIGNON, and
        // any other code yields ERR_WRONGKEY.
        if (FunctionCode == FuncCode.FC_DALLAS)
        {
            Rsp = new ClerkKey().SignWithDallasKey(Msg);
            if (Rsp == 0)
            {
                NextTable = RegTable.WAITSIGNON;
            }
        }
        else
        {
            Rsp = ErrorNo.ERR_WRONGKEY;
        }

        ExecutePostEntry( Rsp );
        return (Rsp);

    }

    @Override
    public void ExecutePostEntry(int ErrNo) {

        if (GetPressedKeyCode() == FuncCode.FC_ERROROK)
        {
            // The wait box is shown on the calling thread before the job starts, because the
            // finalizing work then runs on a separate thread.
            Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MainActivity.getMainContext(), MainActivity.getMainLayout());
            AutoFinalizeCheck.StartAutoFinalizeJob runnableJob = new AutoFinalizeCheck.StartAutoFinalizeJob();

            Thread JobThread = new Thread(runnableJob);
            JobThread.start();
        }
        else
        {
            // The network report and batch tables are not resumed; the register restarts at
            // REGSTART instead.
            if ((CurTable == RegTable.NETREPORTTBL) || (CurTable == RegTable.NETBATCHTBL))
            {
                RegTable.SetNextRegStatus(RegTable.REGSTART);
            }
            else
            {
                RegTable.SetNextRegStatus(CurTable);
            }

        }
    }

    private class StartAutoFinalizeJob implements Runnable
    {

        @Override
        public void run()
        {
            LogCat.LogDebug("ExecutePostEntry "+ GetPressedKeyCode());
            // The list from GetOpenChecks replaces this empty one; when it has no entries the loop
            // is skipped and the report request is still posted.
            List<EIndexReg> IndexList = new ArrayList<>();

            NetCheckTrack finalizeList = new NetCheckTrack();
            IndexList = finalizeList.GetOpenChecks();

            for (EIndexReg CloseIndex : IndexList )
            {
                List<EDetailReg> MyDetail = new ArrayList<>();
                JMemo JMem = JMemo.getInstance();

                // Each check is made the current index and its journal memo is opened before
                // finalizing, so the finalize and journal work act on this check.
                CurrentReg.getInstance().UpdateIndex(CloseIndex);
                JMem.StartJMemo(CloseIndex);

                MyDetail.addAll(new SepFinalize().DoExternFinalize(CloseIndex, true));

                // At this point, the Finalize is successfully. We can put the data to the register
                // and write the JBL
                JMem.EndJMemo(CloseIndex);
                CloseIndex.CheckSTS = 2; // Mark the receipt as closed
                // The closed index and its finalized details are released to the register, saved
                // to the detail buffer and handed to a detail-file thread.
                CurrentReg.getInstance().PutAllRelease(CloseIndex, MyDetail);

                new CalcDetailDB().SaveDetailData(MyDetail);
                CalDetailFile.getInstance().CreateDtlFinThread(CloseIndex);
                try
                {
                    // A 2000 ms pause separates checks; an interrupt only prints its stack trace
                    // and the loop moves on to the next check.
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // Posting an empty message moves the report step onto the main thread, where
            // DoZReportRequest runs.
            AutoFinalizeCheck.DoZReportRequest.sendEmptyMessage(0);
        }
    }

    /**
     * Runs on the main looper and dispatches on ClickedKey's function code: plain and batch
     * reports run their key directly, while the network variants force the register back to
     * CurTable and replay its post-entry with FC_NETWORK_PGM. ClickedKey must be assigned before
     * the job finishes, since it is dereferenced without a null check.
     */
    public static final Handler DoZReportRequest = new Handler(Looper.getMainLooper())
    {
        @Override public void handleMessage(Message msg)
        {
                    if (ClickedKey.GetFunctionCode() == FuncCode.FC_REPORT)
                    {
                        new ReportKey().ExecuteKey(ClickedKey);
                    }
                    if (ClickedKey.GetFunctionCode() == FuncCode.FC_BATCHREPORT)
                    {
                        new BatchReportKey().ExecuteKey(ClickedKey);
                    }

                    if ((ClickedKey.GetFunctionCode() == FuncCode.FC_NET_REPORT) ||
                        (ClickedKey.GetFunctionCode() == FuncCode.FC_NET_BATCHREPORT))
                    {
                        RegTable.ForceSetNextRegStatus(CurTable);
                        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_NETWORK_PGM);
                        RegTable.ExecuteCurPostEntry(0, FuncCode.FC_NETWORK_PGM);
                    }

        }
    };

    /**
     * Key that requested the report; it is not assigned in this class and is read only by
     * DoZReportRequest.
     */
    public static KeyButton ClickedKey;

}
