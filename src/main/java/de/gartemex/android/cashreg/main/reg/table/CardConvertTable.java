/*
 * Handles the error-dialog step around a card conversion. SaveCurTable stores the active register
 * table and switches to this one, and PreExecute calls
 * CustomerElatecCard.Change2KlaRCashCard(true). ExecutePostEntry returns to the stored table on
 * cancel or OK. OK also shows the card-write guidance and posts a delayed message to
 * MainHandler.CardConverter.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.customer.CustomerElatecCard;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.MainHandler;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;

public class CardConvertTable extends ErrTableDef {

    /**
     * Static and set only by SaveCurTable, so SaveCurTable must run before ExecutePostEntry, or
     * the return goes to whatever table was last stored.
     */
    public static  int CurTable;
    //===============================================================================================================================================================================================================
    //
    //      Constructor
    //
    //===============================================================================================================================================================================================================

    public CardConvertTable() {
        // Only the error dialog's cancel (1006) and OK (1005) are registered for this table.
        FuncTable.put(1006,new TableDef.KeyTbl(2,null,0));
        FuncTable.put(1005,new TableDef.KeyTbl(2,null,0));
    }

    @Override
    public void SaveCurTable() {
        CurTable=RegTable.getInstance().GetCurrentRegTbl();
        RegTable.SetNextRegStatus(RegTable.CardConvertTable);
    }

    //===============================================================================================================================================================================================================
    //
    //      Pre Execute
    //
    //===============================================================================================================================================================================================================

    @Override
    public int PreExecute() {
        new CustomerElatecCard().Change2KlaRCashCard(true);
        return 0;
    }

    //===============================================================================================================================================================================================================
    //
    //      Execute Post Entry
    //
    //===============================================================================================================================================================================================================

    @Override
    public void ExecutePostEntry(int ErrNo) {
        // Any pressed code other than cancel or OK leaves the register table unchanged.
        if ( GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL ) {
            RegTable.SetNextRegStatus(CurTable);
        } else if ( GetPressedKeyCode() == FuncCode.FC_ERROROK ) {
            RegTable.SetNextRegStatus(CurTable);
            // After returning, OK shows the card-write guidance and sends an empty message with
            // code 0 to CardConverter after 200 ms.
            Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_CARD_WRITE,MainActivity.getMainContext(),MainActivity.getMainLayout());
            MainHandler.CardConverter.sendEmptyMessageDelayed(0,200);
        }
    }
}
