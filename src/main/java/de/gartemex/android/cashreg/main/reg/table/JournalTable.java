/*
 * Keeps the journal-print guidance box on screen while the journal prints, and stops both the
 * JMemo and PGM journal prints once FC_OK has been pressed three times. The press count is static,
 * so it carries over between calls and instances until the third press resets it.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.Report.PGMJMemoReport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.define.ErrorNo;

//-----------------------------------------------------------------------------
//    start table function
//-----------------------------------------------------------------------------
public class JournalTable extends TableDef {   

   /**
    * Counts FC_OK presses; other keys never reset it, so the presses do not have to follow one
    * another.
    */
   private static int ClrCounter=0;

   public JournalTable() {
      FuncTable.put(103, new KeyTbl(2, null, 0));
   }
   
   @Override
   public int PreExecute() { 
      return 0; 
   }
   
   @Override
   public void ExecutePostEntry(int ErrNo) {
      // clear the entry data
      MainActivity.KeyPad.ClearTenkeyData(true);
      
      Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_JOURNAL_PRINT,MainActivity.getMainContext(),MainActivity.getMainLayout());
      
      if(GetPressedKeyCode()==FuncCode.FC_OK){                  //stop journal print with cancel key!
         // The pre-increment makes the third press the one that stops printing, for example 0→1,
         // 1→2, then 2→3, which stops the print and sets the count back to 0.
         if(++ClrCounter==3){
            JMemoReport.BreakJournalPrint();
            PGMJMemoReport.BreakJournalPrint();
            // reset the Cancel key press counter
            ClrCounter=0;            
            Guidance.getInstance().ClearGuidanceMSGBox();
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_USERBREAK);
         }
      }
   }

}
