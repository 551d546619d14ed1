/*
 * Register state for restoring data from a chosen file. Dallas-key input is either rejected or
 * handled as a sign-on. Post-entry starts a restore from FileListDisplay.LastSelection on OK,
 * closes the file list and returns to REGSTART on ESC, or returns to REGSTART after any other
 * error-free entry.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.datamanagment.Restore;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.OKKey;
import de.gartemex.android.cashreg.main.key.RestoreKey;

/**
 * Tableheader of the possible Keys for the Table
 * @see TableDef
 *
 */
public class RestoreTable extends TableDef
{
  public RestoreTable()
  {
    FuncTable.put(1006, new KeyTbl(2, null, 0));
    FuncTable.put(1005, new KeyTbl(2, null, 0));
    FuncTable.put(1009, new KeyTbl(2, RestoreKey.class, RegTable.WAITTBL));
    FuncTable.put(100, new KeyTbl(2, OKKey.class, 0));
  }

  public int PreExecute()
  {
    int RetVal = 0;
    return (RetVal);
  }

  public int Execute(int FunctionCode, String Msg, String AddMsg)
  {
    int Rsp = 0;
    KeyButton NullKey = new KeyButton(MainActivity.getMainContext());
    NullKey.DoKeyClick();
    // Works like the other tables' Dallas filter, except that a non-Dallas code yields
    // ERR_WRONGKEY instead of 1.
    if (FunctionCode != FuncCode.FC_DALLAS)
    {
      Rsp = ErrorNo.ERR_WRONGKEY;
    }
    else if (Msg.trim().length() > 0)
    {
      Rsp = ErrorNo.ERR_ALLREADYSIGNED;
      TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
    }
    else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
    {
      TableDef.getInstance().SetPressedKeyCode(0);
    }
    else
    {
      Rsp = new ClerkKey().SignWithDallasKey(Msg);
    }
    ExecutePostEntry(Rsp);
    return (Rsp);
  }

  public void ExecutePostEntry(int ErrNo)
  {
    // The ten-key buffer is cleared before every outcome, including a restore start and an error.
    MainActivity.KeyPad.ClearTenkeyData(true);
    if (GetPressedKeyCode() == FuncCode.FC_ERROROK)
    {
      Restore Res = new Restore();
      Res.StartRestore(FileListDisplay.LastSelection, false);
    }
    else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC)
    {
      // The pressed key is cleared both before and after SetNextRegStatus, so it is 0 after
      // REGSTART's PreExecute has run, whatever that PreExecute left in it.
      TableDef.getInstance().SetPressedKeyCode(0);
      MainActivity.FileListDisp.ClearFileListWindow();
      RegTable.SetNextRegStatus(RegTable.REGSTART);
      TableDef.getInstance().SetPressedKeyCode(0);
    }
    else if (ErrNo == 0)
      RegTable.SetNextRegStatus(RegTable.REGSTART);

  }
}
