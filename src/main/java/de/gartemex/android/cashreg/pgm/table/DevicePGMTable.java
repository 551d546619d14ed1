/*
 * Sends key presses and serial device input to a callback set through the static SetResponce, then
 * reports any nonzero result as an error. Delete and break keys go to ExecuteDelButton and
 * ExecuteBreakButton. Scanner, Dallas-key and NFC input go to their own callback methods. Because
 * CallBackFunc is static, the callback last set serves every instance. ExecutePostEntry also
 * clears the file list window on ESC when FromCustDispSet is true.
 */
package de.gartemex.android.cashreg.pgm.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;

public class DevicePGMTable extends TableDef
{
   /**
    * When true, an ESC key seen in ExecutePostEntry clears the file list window shown by the
    * callback's layout.
    */
   public static boolean FromCustDispSet = false;
   static RspFunc CallBackFunc = null;
   private ErrorGuide ItemTblError;
    
   public DevicePGMTable()
   {
      FuncTable.put(1006,new KeyTbl(2,null,0)); // Break key
      FuncTable.put(1005,new KeyTbl(2,null,0)); // Delete key
   }
   
   public static void SetResponce(RspFunc NewCallBack)
   {
      CallBackFunc = NewCallBack;
   }
   
   @Override
   public int PreExecute()
   {
      return (0);
   }
   
   @Override
   public int Execute(KeyButton ClickedKey)
   {
      int Rsp = 0;
      
      // NextTable is reset to 0 on every key, whichever branch runs.
      NextTable = 0;
      switch (ClickedKey.GetFunctionCode())
       {
         case FuncCode.FC_ERROROK: // Delete key
            Rsp = CallBackFunc.ExecuteDelButton();
            break;
         case FuncCode.FC_ERRORCANCEL: // Break key
            Rsp = CallBackFunc.ExecuteBreakButton();
            break;
       }
      ExecutePostEntry(Rsp);
      return (Rsp);
   }
   
   @Override
   public int Execute(int SerialType,String HexIndex,String Entry)
   {
      int Rsp = 0;
        NextTable = 0;
        // The click sound plays for every serial input, even when no callback is set.
        new KeyButton(MainActivity.getMainContext()).DoKeyClick(); // Sound-Play
        if (CallBackFunc != null)
       {
          // Any other SerialType leaves Rsp at 0, so nothing is dispatched and no error is shown.
          switch (SerialType)
           {
            case 1001: // Scanner Data
               Rsp = CallBackFunc.ExecuteScanner(HexIndex);
               break;
            case 1002: // Dallas-Key liegt vor
               Rsp = CallBackFunc.ExecuteDallasKey(HexIndex);
               break;
            case 1004: // NFC
               Rsp = CallBackFunc.ExecuteNFCKey(HexIndex);
               break;
           }
          ExecutePostEntry(Rsp);
       }
      return (Rsp);
   }
   
   @Override
   public void ExecutePostEntry(int ErrNo)
   {
      if (CallBackFunc != null)
       {
          if (FromCustDispSet)
             if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC)
                new FileListDisplay(CallBackFunc.GetMainContext(),
                   CallBackFunc.GetMainLayout()).ClearFileListWindow();  // Clean Up beim Infotext anzeigen
          // A nonzero result opens an ErrorGuide on the callback's context and layout; 0 shows
          // nothing.
          if (ErrNo != 0)
           {
              ItemTblError = new ErrorGuide(CallBackFunc.GetMainContext(),CallBackFunc.GetMainLayout());
              ItemTblError.CreateError(ErrNo);
           }
       }
   }
}
