/*
 * Error table shown when a networked report is aborted. PreExecute copies XZNetworkTable.CurTable
 * as the table to return to and raises the abort error. Dallas-key input is filtered the same way
 * as in the other tables. Post-entry then acts on the operator's choice: cancel either resets the
 * connected-report list and hands control to the network report table with an escape, or returns
 * to the saved table; OK reruns the report and then returns.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.networkreport.NetworkReport;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Report Abort Table
 */
public class ReportAbortTable extends ErrTableDef
{
  /**
   * The code of the table to return to. It is static, so every instance shares it, and each
   * PreExecute overwrites it.
   */
  public static int CurTable;

  public ReportAbortTable()
  {
    FuncTable.put(1006, new KeyTbl(2, null, 0));
    FuncTable.put(1005, new KeyTbl(2, null, 0));
  }

  @Override
  public void SaveCurTable()
  {
    // Do nothing
  }

  public int PreExecute()
  {
    int RetVal = 0;
    CurTable = XZNetworkTable.CurTable;
    MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NETWORK_REPOPRT_ABORT);
    return (RetVal);
  }

  public int Execute(int FunctionCode,  String Msg,String AddMag)
  {
    int Rsp = 0; 
    NextTable = 0;
    KeyButton NullKey = new KeyButton(MainActivity.getMainContext());
    NullKey.DoKeyClick();
    // A non-Dallas code yields 1. A non-blank Msg yields the already-signed error and marks Dallas
    // as pressed. A blank Msg right after that clears the mark and yields 0. Otherwise the blank
    // Msg goes to SignWithDallasKey.
    if(FunctionCode != FuncCode.FC_DALLAS)
    {
      Rsp = 1;
    }
    else if(Msg.trim().length() > 0)
    {
      Rsp = ErrorNo.ERR_ALLREADYSIGNED;
      TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
    }
    else if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
    {
      TableDef.getInstance().SetPressedKeyCode(0);
    }
    else
    {
      Rsp = new ClerkKey().SignWithDallasKey(Msg);
    }
    ExecutePostEntry(Rsp); 
    return(Rsp);
  }

  public void ExecutePostEntry(int ErrNo)
  {
    if(GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL)
    {
      // Only the first entry's Mode decides whether the report list is reset or the register
      // simply returns to the saved table.
      if(NetworkReportKey.AllConnected.get(0).Mode == 1)
      {
        // Keep only the first entry and mark the clients with a finished report
        List<NetworkReportKey.ReportContent> ClearContent = new ArrayList<NetworkReportKey.ReportContent>();
        MainActivity.SelClients.clear();
        // SelClients is rebuilt from the entries that have a positive DBRecNo and ReportOK set.
        for(NetworkReportKey.ReportContent Inhalt : NetworkReportKey.AllConnected)
        {
          LogCat.LogDebug("ReportCancel "+Inhalt.MachineNo+" "+Inhalt.DBRecNo);
          if(Inhalt.DBRecNo > 0 && Inhalt.ReportOK)
          {
            MainActivity.SelClients.add(Inhalt.DBRecNo);
          }
        }
        // After this step only the first connection remains, with ReportNo set to 9000 and 0, and
        // both record IDs reset to 0.
        ClearContent.add(NetworkReportKey.AllConnected.get(0));
        ClearContent.get(0).ReportNo[0] = 9000;
        ClearContent.get(0).ReportNo[1] = 0;
        NetworkReportKey.AllConnected.clear();
        NetworkReportKey.AllConnected.addAll(ClearContent);
        NetworkReportKey.LastNetworkRecID = 0;
        NetworkReportKey.LastReportRecID = 0;
        // SetNextRegTable is used here, so NETREPORTTBL gets no PreExecute and LastRegTable is
        // unchanged. The following ExecuteCurPostEntry sets FC_ONLINE_ESC as its next table and
        // runs its post-entry.
        RegTable.SetNextRegTable(RegTable.NETREPORTTBL);
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ONLINE_ESC);
        RegTable.ExecuteCurPostEntry(0,FuncCode.FC_ONLINE_ESC);
      }
      else
      {
        RegTable.SetNextRegStatus(ReportAbortTable.CurTable); 
      }
    }
    else if(GetPressedKeyCode() == FuncCode.FC_ERROROK)
    {
      NetworkReport Report =  new NetworkReport();
      Report.ExecuteNetReport(NetworkReportKey.AllConnected);
      // The register returns to the saved table only if running the report did not switch it to
      // the journal view.
      if(RegTable.getInstance().GetCurrentRegTbl() != RegTable.JOURNALVIEWTBL)
      {
        RegTable.SetNextRegStatus(ReportAbortTable.CurTable); 
      } 
    }
  }
}
