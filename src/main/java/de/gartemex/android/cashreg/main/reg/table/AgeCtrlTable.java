/*
 * Handles the register state entered when an age-control error is raised. SaveCurTable remembers
 * the active table and the pending error number, then switches the register to AGECTRLTBL. While
 * in that state, Execute handles a Dallas key sign-on. ExecutePostEntry resolves the error from
 * the last pressed key: cancel voids the last detail, OK records the age check on the current
 * index, and any other key shows the saved error again. CurTable and AgeCtrlError are static, so
 * SaveCurTable must run before either method reads them.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.VoidKey;

public class AgeCtrlTable extends ErrTableDef {

    public AgeCtrlTable()
    {
        // Both codes get identical KeyTbl entries with a null key class, so neither has a handler
        // class of its own in this table.
        FuncTable.put(1006, new KeyTbl(2, null, 0));
        FuncTable.put(1005, new KeyTbl(2, null, 0));

    }

    /**
     * Table that was current when SaveCurTable ran; ExecutePostEntry returns to it after cancel or
     * OK.
     */
    public static int CurTable;
    /**
     * Error number captured at save time, later used to pick which age flags to set or which error
     * to raise again.
     */
    public static int AgeCtrlError;

    public void SaveCurTable()
    {
        CurTable = RegTable.getInstance().GetCurrentRegTbl();
        RegTable.SetNextRegStatus(RegTable.AGECTRLTBL);
        AgeCtrlError = ErrorNo.getInstance().GetError();
    }

    @Override
    public int PreExecute()
    {
        return (0);
    }

    public int Execute(final int FunctionCode, String Msg, String AddMag)
    {
        // Rsp stays 0 only when an empty Dallas message arrives while FC_DALLAS is marked as
        // pressed, which just clears that marker.
        int Rsp = 0;
        NextTable = 0;

        new KeyButton(MainActivity.getMainContext()).DoKeyClick();

        switch (FunctionCode)
        {
            case FuncCode.FC_DALLAS:

                    // A non-blank Msg is answered with ERR_ALLREADYSIGNED and marks FC_DALLAS as
                    // pressed, so the next empty Dallas message only clears the marker instead of
                    // signing on.
                    if (Msg.trim().length() > 0)
                    {
                        Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                    }
                    else
                    {
                        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
                        {
                            TableDef.getInstance().SetPressedKeyCode(0);
                        }
                        else
                        {
                            // The last detail line is reversed and removed before the sign-on
                            // runs.
                            RemoveLastItem();
                            Rsp = new ClerkKey().SignWithDallasKey(Msg);
                        }
                    }
                    break;

            default:
                // Any other function code returns 1 and still goes through ExecutePostEntry.
                Rsp = 1;
                break;
        }

        ExecutePostEntry( Rsp );
        return (Rsp);

    }

    /**
     * ErrNo is not read; the outcome depends only on the pressed key code and the values stored by
     * SaveCurTable.
     */
    public void ExecutePostEntry(int ErrNo)
    {
        if (GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL)
        {
            // Cancel builds a void key from the programmed FC_VOID keyboard function (text,
            // program and trimmed record number) and runs error correction on the last detail view
            // shown.
            VoidKey ErrorCor = new VoidKey();
            FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
            FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
            FuncData = FuncDB.GetKeyBoardFuncCode(FuncCode.FC_VOID);
            KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
            ClickedKey.SetFunctionCode(FuncCode.FC_VOID);
            ClickedKey.SetKeyString(FuncData.ItemText);
            ClickedKey.SetFuncPGM(FuncData.ItemPGM);
            ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
            ErrorCor.DoErrorCorrect(ClickedKey, MainActivity.MainDisp.GetLastDetailView());
            RegTable.SetNextRegStatus(CurTable);
        }
        else
        {
          if (GetPressedKeyCode() == FuncCode.FC_ERROROK)
          {
              // An ERR_AGE_CONTROL_18 sets both flags, an ERR_AGE_CONTROL_16 sets only AgeCtrl_16,
              // and any other saved error sets neither but still returns to CurTable.
              if (AgeCtrlError == ErrorNo.ERR_AGE_CONTROL_16)
              {
                  CurrentReg.getInstance().GetCurrentIndex().AgeCtrl_16 = 1;
              }
              if (AgeCtrlError == ErrorNo.ERR_AGE_CONTROL_18)
              {
                  CurrentReg.getInstance().GetCurrentIndex().AgeCtrl_18  = 1;
                  CurrentReg.getInstance().GetCurrentIndex().AgeCtrl_16  = 1;
              }
             RegTable.SetNextRegStatus(CurTable);
          }
          else
          {

           // Any other key raises the saved error again without changing the register status.
           MainActivity.ErrorGuide.CreateError(AgeCtrlError);
          }
        }
    }

    /**
     * Undoes the calculated values of the last detail record and removes
     * that record from the register view.
     */
    private void RemoveLastItem()
    {
        EIndexReg Index = CurrentReg.getInstance().GetCurrentIndex();
        CalFileContext.CalContext MyContext = CalFileContext.getInstance().GetCopyOfContext();
        // A copy of the context is marked as a reversal before CalculateIndex runs on the detail,
        // so later calculations on the shared context are not reversed.
        MyContext.CalReverse = true;

        RegView KeyView = MainDisplay.GetLastRegView();
        // The handler class for the detail's type is looked up so its CalculateIndex can run with
        // the reversal context; if no entry or instance is found the totals are left as they are,
        // but the detail is still removed.
        FuncKeyTable.DtlKeyTbl DtlKey =  FuncKeyTable.getInstance().GetFunction(KeyView.DetailItem.DtlType);

        if (DtlKey != null)
        {
            FuncKey PostCalcItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
            if (PostCalcItem != null)
            {
                PostCalcItem.CalculateIndex(KeyView.DetailItem, Index, MyContext);
            }
        }

        MainDisplay.RemoveLastDetail();

    }


}
