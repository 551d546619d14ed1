/*
 * Handles the state after a journal save, returning the register to the right table once the save
 * ends and starting a delayed shutdown after a Z report where the system is set up for one.
 * PreExecute records the table to return to in the static CurTable, Execute handles only the
 * Dallas key, and ExecutePostEntry decides the route from the pressed key code, ErrNo and
 * CurTable. Until FC_JOURNAL_END is the pressed code, it only shows the journal-save guidance box.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.datamanagment.JMemoBackup;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.BatchReportKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

//-----------------------------------------------------------------------------
//    start table function
//-----------------------------------------------------------------------------
public class JMemSaveTable extends TableDef {   

   /**
    * Static, so its value is shared across instances; XZNetworkTable keeps a CurTable of its own,
    * which is set separately below.
    */
   public static int CurTable;

   public JMemSaveTable() {
      FuncTable.put(100, new KeyTbl(2, null, 0));
   }
   
   public void SetCurTable(int NowTableNo){
      CurTable=NowTableNo;
   }
   
   @Override
   public int PreExecute() {
      // Captured before any key is handled, so the journal-end routing can go back to the table
      // that was active before the save.
      CurTable=RegTable.getInstance().GetLastRegTbl();
      LogCat.LogInfo("JMemSaveTable Pre "+CurTable);
      return 0; 
   }

   @Override
   public int Execute(int FunctionCode, String Msg, String AddMag) {
      int Rsp=0; // Okay
      // Reset on each call, so a NextTable left from an earlier table cannot leak into this one.
      NextTable=0;
      // Beep Tone
      KeyButton Button=new KeyButton(MainActivity.getMainContext());
      Button.DoKeyClick();
      // —— Check the function -——
      switch (FunctionCode) {
      case FuncCode.FC_DALLAS:
         if (Msg.trim().length()>0) {
            Rsp=ErrorNo.ERR_ALLREADYSIGNED;
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
         } else if(TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_DALLAS) {
            // A second Dallas event while FC_DALLAS is already pressed clears the code, so the
            // final WAITSIGNON switch does not fire.
            TableDef.getInstance().SetPressedKeyCode(0);
         } else {
            Rsp=new ClerkKey().SignWithDallasKey(Msg);
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
         }
         break;
      default:
         // Any other function code returns 1 as the error number.
         Rsp=1;
         break;
      };
      // check the requested command and call the post function
      ExecutePostEntry(Rsp);
      return Rsp;
   }

   @Override
   public void ExecutePostEntry(int ErrNo) {
      // clear the entry data
      MainActivity.KeyPad.ClearTenkeyData(true);
      if (TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_JOURNAL_END) { 
          Guidance.getInstance().ClearGuidanceMSGBox();
          // With a normal table and any ErrNo other than 612, ErrNo itself is used as the next
          // table unless it is 611 from REGSTART; with WAITTBL, the sign-on state decides.
          if(CurTable!=RegTable.WAITTBL && CurTable!=RegTable.NETREPORTTBL && ErrNo!=612){
             if((CurTable==RegTable.REGSTART && ErrNo==611) || ErrNo==612){
                RegTable.SetNextRegStatus(CurTable);
             }else{
                RegTable.SetNextRegStatus(ErrNo);
             }
          }else if(CurTable!=RegTable.WAITTBL){
             // Reached for NETREPORTTBL, or when ErrNo is 612 with a table other than WAITTBL;
             // either way the register returns to CurTable.
             RegTable.SetNextRegStatus(CurTable);
          }else if(ClerkKey.getClerkPGM().IsSignedOn){
             RegTable.SetNextRegStatus(RegTable.REGSTART);
          }else{
             RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
          }
          LogCat.LogInfo("JMemSaveTable Post "+ErrNo+" "+RegTable.getInstance().GetCurrentRegTbl()+" "+CurTable);
         if(ErrorNo.getInstance().IsError()){
            // an error machine status has priority over all other status
            MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
         }else{  
            new JMemoReport().PrintClrMessage();
            // When there is no error status, this second SetNextRegStatus call follows the routing
            // above, taking ErrNo below 600 as the table number and REGSTART otherwise.
            if(ErrNo<600){
               RegTable.SetNextRegStatus(ErrNo);
            }else{
               RegTable.SetNextRegStatus(RegTable.REGSTART);
            }
            if (GeneralSysPGM.getInstance().IsShutDownSystemAfterZ() && ErrorNo.getInstance().GetError()==0 && ! BatchReportKey.IsReportDisplay) {
                // The delay is 5000 ms per entry in the connection table, or 5000 ms when the size
                // is 0 or less; for example, 3 entries give 15000 ms before the shutdown message
                // is handled.
                int counter=new ConnectionTblDB().getMaxSize();
                if (counter > 0) {
                    counter=counter*5000;
                } else {
                    counter=5000;
                }
                JMemoBackup.ShutDownFromJMemThread.sendEmptyMessageDelayed(0, counter);
            }
          }

         // special handling of the network store report
          if(!NetworkReportKey.AllConnected.isEmpty()) {
            // Checked only on the first connected entry's first report number, and only after the
            // journal has ended.
            if(NetworkReportKey.AllConnected.get(0).ReportNo[0] == 9010){
              if(NetworkReportKey.LastNetworkRecID==0){
                XZNetworkTable.CurTable = RegTable.REGSTART;
                LogCat.LogInfo("Z_MODE_CLEAR "+ErrNo+" "+RegTable.getInstance().GetCurrentRegTbl()+" "+CurTable);
              }else{
                 // The forced status, the FC_ONLINE_ESC code and the post call make RegTable
                 // continue the network report for the next record at once.
                 RegTable.ForceSetNextRegStatus(RegTable.NETREPORTTBL);
                 TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ONLINE_ESC);
                 RegTable.ExecutePostEntry(0);
              }
          }
         }
      }else{
         // display the guidance box while the journal is saved
         Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_JOURNAL_SAVE,MainActivity.getMainContext(),MainActivity.getMainLayout());
      }
      // This runs after both branches; FC_DALLAS is the pressed code only after a Dallas sign-on
      // from Execute, which then routes to WAITSIGNON.
      if(TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_DALLAS){
         RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
      }
   }

}
