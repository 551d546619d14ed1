/*
 * Picks what follows the check step: a compulsory house or customer-number entry, a compulsory
 * reference-number entry, or a return to the busy or start state. It reads the clerk settings and
 * the current register index status, sets RegTable's next status and may set NextTable.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;

/**
 * Handles check part
 *
 */
public class RegCheck extends TableDef {


    /**
     * No keys are mapped, so this table only routes in PreExecute.
     */
    public RegCheck ()
    {
    }

    /*
    * Table pre execute handling
     */
    @Override
    public int PreExecute()
    {
        //Check Houseid
        if (CurrentClerk.getInstance().IsHouseCompulsory()&&!CurrentReg.getInstance().GetCurrentIndex().Status.IsTaxChangeSTS())
        {
            // The guidance is skipped while the separate check screen is shown, but the table
            // switch below still happens.
            if (!SepCheckMain.IsSepCheckDisplayed)
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
            RegTable.SetNextRegStatus(RegTable.EATINCOMPULSARYTBL);
            NextTable = RegTable.EATINCOMPULSARYTBL;
        } else if (CurrentClerk.getInstance().IsCustNoCompulsory()&&!CurrentReg.getInstance().GetCurrentIndex().Status.IsNoCalcSTS())
        {
            if (!SepCheckMain.IsSepCheckDisplayed)
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
            RegTable.SetNextRegStatus(RegTable.CUSTENTRYCOMPULSARYTBL);
            NextTable = RegTable.CUSTENTRYCOMPULSARYTBL;
        }
        // check reference number entry
        if (CurrentClerk.getInstance().IsReverenceNoCompulsory()&&!CurrentReg.getInstance().GetCurrentIndex().Status.IsNoNumEntry())
        {
            // There is no separate-check guard here. NextTable replaces any table set above.
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);
            NextTable = RegTable.NUMBERCOMPULSARYTBL;
        } else if (RegMode.GetRegStatus()==RegMode.REGBUSY)
        {
            // Reached whenever the reference check does not apply, so this or REGSTART replaces a
            // status set by a branch above, while NextTable keeps that branch's table.
            RegTable.SetNextRegStatus(RegTable.REGBUSY);
        }else {
            RegTable.SetNextRegStatus(RegTable.REGSTART);
        }

        return 0;
    }

    @Override
    public void ExecutePostEntry(int ErrNo)
    {
    }

}
