/*
 * Asks the operator to confirm restoring the check tracking, then returns to the table that was
 * active before. SaveCurTable stores the current register table in static CurTable and switches to
 * CHECKTRKRESTORETBL, so it must run before ExecutePostEntry can return there. Execute handles
 * only Dallas events and passes the result to ExecutePostEntry, which acts on the OK or Cancel
 * key.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.library.CheckTrack;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;

public class CheckTrackRestoreTable extends ErrTableDef {

    /* Variables which need to be memorized.. */
    public static int CurTable;

    public CheckTrackRestoreTable() {
        // Cancel and OK keys
        FuncTable.put(1006, new KeyTbl(2, null, 0));
        FuncTable.put(1005, new KeyTbl(2, null, 0));
    }

    @Override
    public void SaveCurTable() {
        CurTable = RegTable.getInstance().GetCurrentRegTbl();

		/* Ask to OK/Cancel */
        RegTable.SetNextRegStatus(RegTable.CHECKTRKRESTORETBL);
    }

    @Override
    public int PreExecute() {
        // Nothing to do....
        return 0;
    }

    @Override
    public int Execute(int FunctionCode, String Msg, String AddMag) {
        int Rsp = 0;
        // NextTable is cleared on every event, so no target from an earlier table carries over.
        NextTable = 0;

        KeyButton kb = new KeyButton(MainActivity.getMainContext());
        kb.DoKeyClick();

        switch (FunctionCode) {
            case FuncCode.FC_DALLAS:

                if (Msg.trim().length() > 0) {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                } else {
                    if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS) {

                        /* Dallas key removed after insertion: reset the pressed key */
                        TableDef.getInstance().SetPressedKeyCode(0);
                    } else {

                        ClerkKey clkkey = new ClerkKey();
                        Rsp = clkkey.SignWithDallasKey(Msg);
                    }
                }
                break;

            default:

                // Any other code yields 1 as the result.
                Rsp = 1;
                break;
        }
        ExecutePostEntry(Rsp);
        return Rsp;
    }

    @Override
    public void ExecutePostEntry(int ErrNo) {


        // The choice depends only on the pressed key code. The ErrNo passed in matters only for
        // OK, where the restore result replaces it.
        if (GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL) {

			/* Return to Original Table */
            RegTable.SetNextRegStatus(CurTable);

        } else if (GetPressedKeyCode() == FuncCode.FC_ERROROK) {

            CheckTrack ctrk = new CheckTrack();
            // The restore result is also stored as the global error, and a result of 0 sets it to
            // 0.
            ErrNo = ctrk.RestoreCheckTracking();
            ErrorNo.getInstance().SetError(ErrNo);

			/* Return to Original Table */
            RegTable.SetNextRegStatus(CurTable);

            if (ErrNo > 0)
                MainActivity.ErrorGuide.CreateError(ErrNo);

        } else {

            // Any key other than OK or Cancel leaves this table active and shows
            // ERR_RESTORE_CHECKTRACK.
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_RESTORE_CHECKTRACK);
        }
    }
}
