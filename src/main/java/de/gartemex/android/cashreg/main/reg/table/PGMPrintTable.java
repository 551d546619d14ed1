/*
 * Keeps a wait box up while program data prints and lets repeated OK presses cancel the print.
 * Each FC_OK press is counted. The third press calls ItemPGMReport.BreakCurrentPrint, resets the
 * count, removes the box and shows ERR_USERBREAK.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.pgm.report.ItemPGMReport;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class PGMPrintTable extends TableDef {

    /**
     * Static, so the count carries over across instances and resets only after the third press.
     */
    static private int ClrCounter = 0;
    public PGMPrintTable() {

        FuncTable.put(103, new KeyTbl(2, null, 0));
    }
    
    @Override
	public int PreExecute() {
        return 0;
    }
        
    @Override
	public void ExecutePostEntry(int ErrNo) {
        MainActivity.KeyPad.ClearTenkeyData(true);
        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MainActivity.getMainContext(), MainActivity.getMainLayout());

        // third press breaks the current print
        if( GetPressedKeyCode() ==  FuncCode.FC_OK) {
            if( ++ClrCounter == 3 ) {
                ItemPGMReport.BreakCurrentPrint();
                ClrCounter = 0;
                Guidance.getInstance().ClearGuidanceMSGBox();
                MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_USERBREAK);
            }
        }
    }
}
