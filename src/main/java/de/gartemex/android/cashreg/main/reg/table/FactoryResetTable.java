/*
 * Clears all data and restarts the app once a reset is confirmed, and handles the Dallas key while
 * that prompt is shown. SaveCurTable remembers the active register table and switches to this one.
 * Execute handles the Dallas key and passes its result to ExecutePostEntry, which then returns to
 * the remembered table, starts the restart task, or moves to the sign-on wait. The restart task
 * waits for LoxBox to go idle, clears all databases on the UI thread, and relaunches the app 3000
 * ms later.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.os.AsyncTask;
import android.os.Handler;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.ClearCalcDataBase;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

public class FactoryResetTable extends ErrTableDef {
    /**
     * Static, so the table recorded by SaveCurTable is shared across instances and can be restored
     * by ExecutePostEntry on cancel.
     */
    public static int CurTable = 0;

    public FactoryResetTable() {
        // Both codes are registered with no handler class attached.
        FuncTable.put(1006, new KeyTbl(2,null,0));
        FuncTable.put(1005, new KeyTbl(2,null,0));
    }

    /**
     * Must run before this table becomes active, because a later cancel returns to whatever table
     * it stored here.
     */
    public void SaveCurTable() {
        CurTable = RegTable.getInstance().GetCurrentRegTbl();
        RegTable.SetNextRegStatus(RegTable.FACTORYRESETTBL);
    }

    public int PreExecute() {
        return 0;
    }

    /**
     * Only FC_DALLAS is handled; any other code returns 1. Msg must be non-null because it is
     * trimmed. A non-blank Msg yields ERR_ALLREADYSIGNED. A blank Msg toggles: the first call
     * signs in with the Dallas key and marks FC_DALLAS as pressed, and a repeat call clears the
     * mark to 0.
     */
    public int Execute(int FunctionCode, String Msg,String AddMsg) {
        int Rsp = 0;

        NextTable = 0;
        new KeyButton(MainActivity.getMainContext()).DoKeyClick();

//========================================== Start Message Work ===========================================
        switch (FunctionCode) {
            case FuncCode.FC_DALLAS:
                if(Msg.trim().length() > 0) {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                } else {
                    if(TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS) {
                        Rsp = new ClerkKey().SignWithDallasKey(Msg);
                        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                    } else {
                        TableDef.getInstance().SetPressedKeyCode(0);
                    }
                }
                break;

            default:
                Rsp = 1;
                break;
        }
//========================================== End Message Work =============================================

        ExecutePostEntry(Rsp);
        return Rsp;
    }

    /**
     * Cancel and OK are read from this table's own pressed code, but the Dallas check also reads
     * the shared TableDef instance, because Execute records the Dallas press there. The Dallas
     * check runs after the cancel branch and sets the next status again.
     */
    public void ExecutePostEntry(int ErrNo) {
        if(this.GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL) {
            RegTable.SetNextRegStatus(CurTable);
        } else if(this.GetPressedKeyCode() == FuncCode.FC_ERROROK) {
            new ReStartAfterFactoryReset().execute();
        }

        if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS || this.GetPressedKeyCode() == FuncCode.FC_DALLAS) {
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
        }
    }

    private class ReStartAfterFactoryReset extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE,MainActivity.getMainContext(),MainActivity.getMainLayout());
        }

        @Override
        protected Void doInBackground(Void...params) {
            // Polls every 100 ms until the device is idle; an interrupt is only logged, and
            // polling continues.
            while(LoxBox.getInstance().IsLoxBoxBusy) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Hands control to onProgressUpdate on the UI thread, where the database clear and the
            // view work run; AsyncTask delivers this before onPostExecute.
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            new ClearCalcDataBase().StartClearAllDB();
            //---------------------------------------------- Set Navigation Bar --------------------------------------------------
            NavigationBar.DoShowSysBar(MainActivity.getMainContext(), MainActivity.getMainLayout().findViewById(R.id.MainScreen));
        }

        @Override
        protected void onPostExecute(Void v) {
            GeneralSysPGM.getInstance().SetTSEConnected(DevDefine.UseTSESpec() && WormAPI.isWormServiceInstalled());

            // Created in onPostExecute, which runs on the UI thread, so the delayed restart is
            // posted to the main looper and fires 3000 ms after the TSE flag is set.
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.RestartMyApp();
                }
            },3000);
        }
    }
}
