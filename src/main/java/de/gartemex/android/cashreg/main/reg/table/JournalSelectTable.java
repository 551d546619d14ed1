package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;

public class JournalSelectTable extends TableDef {

   public JournalSelectTable() {
      FuncTable.put(1021, new KeyTbl(2, null, 560));
   }

   @Override
   public int PreExecute() { 
      return 0; 
   }
 
   /**
    * Only 1021 opens the journal named by the key string. Any other code answers 6, which the post
    * entry handles as an error.
    */
   @Override
   public int Execute(KeyButton ButtonObj) {
      int Rsp=ErrorNo.ERR_WRONGKEY;
      if (ButtonObj.GetFunctionCode()==FuncCode.FC_JOURNAL_VIEW) {
         // close the file list window
         MainActivity.FileListDisp.ClearFileListWindow();
         // clear the tenkey back to START
         MainActivity.KeyPad.ClearTenkeyData(true);
         // The view window must exist before the text file is loaded into it.
         MainActivity.JournalViewDisp.CreateJournalViewWindow(ButtonObj.GetKeyString(), false, false, false, false);
         MainActivity.JournalViewDisp.ShowJournalTextFile(ButtonObj.GetKeyString());
         Rsp=0;
      };
      ExecutePostEntry(Rsp);
      return Rsp;
   }
   
   @Override
   public int Execute(int FunctionCode, String Msg, String AddMsg) {
      int Rsp=0;
      // Beep Tone
      KeyButton Button=new KeyButton(MainActivity.getMainContext());
      Button.DoKeyClick();
      switch (FunctionCode) {
      case FuncCode.FC_DALLAS:
         // A non-empty entry answers 3. An empty entry signs the clerk on with the Dallas key
         // unless the previous code was 1002.
         if (Msg.trim().length()>0) {
            Rsp=ErrorNo.ERR_ALLREADYSIGNED;
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
         } else if(TableDef.getInstance().GetPressedKeyCode()!=FuncCode.FC_DALLAS) {
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
            Rsp=new ClerkKey().SignWithDallasKey(Msg);
         }
         break;
      default:
         Rsp=ErrorNo.ERR_WRONGKEY;
         break;
      }
      ExecutePostEntry(Rsp);
      return Rsp;
   }

   @Override
   public void ExecutePostEntry(int ErrNo) {
      // clear the tenkey back to START
      MainActivity.KeyPad.ClearTenkeyData(false);

      // Errors are handled before any key code, so a failed selection always goes back to table 2.
      if (ErrNo>0) {
         // clear the file list window
         MainActivity.FileListDisp.ClearFileListWindow();
         MainActivity.ErrorGuide.CreateError(ErrNo);
         // clear the tenkey back to START
         MainActivity.KeyPad.ClearTenkeyData(true);
         RegTable.SetNextRegStatus(RegTable.REGSTART);
     } else if(TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_JOURNAL_VIEW) {
         // close the file list window
         MainActivity.FileListDisp.ClearFileListWindow();

         // Open Journal View dialog box
         RegTable.SetNextRegStatus(RegTable.JOURNALTEXTTBL);
         // clear the tenkey back to START
         MainActivity.KeyPad.ClearTenkeyData(true);
         
      } else if (TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_ESC) {
         // Reset the local value
         TableDef.getInstance().SetPressedKeyCode(0);
         // close the file list window
         MainActivity.FileListDisp.ClearFileListWindow();
         RegTable.SetNextRegStatus(RegTable.REGSTART);
         // clear the tenkey back to START
         MainActivity.KeyPad.ClearTenkeyData(true);
      } else if(TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_DALLASKEY) {
         // Login Clerk
         MainActivity.FileListDisp.ClearFileListWindow();
         // Set next Table
         RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
      
      } else if (ErrNo==0) {
         // Reached only without an error or matched key. NextTable comes from the key table entry.
         RegTable.SetNextRegStatus(NextTable);
      };
   }
}
