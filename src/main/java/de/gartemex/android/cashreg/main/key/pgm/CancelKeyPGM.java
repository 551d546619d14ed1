/*
 * Keeps the cancel key's options as flags in KeyPGM, each read with GetBitData and written with
 * ChangeBitData at the same position and bit pair.
 */
package de.gartemex.android.cashreg.main.key.pgm;

import de.gartemex.android.cashreg.main.MainActivity;

public class CancelKeyPGM extends KeyPGMDef
{
  // Adjust Key 
  public boolean IsCompleteCancel(){return KeyPGM.GetBitData(6, 1);}
  /**
   * Returns false whenever MainActivity.IsKlaRCashLiteApp is true, whatever bit 1 at position 3
   * holds; the setter still writes that bit.
   */
  public boolean DoSelectVoidReason(){ if(MainActivity.IsKlaRCashLiteApp)return false;return KeyPGM.GetBitData(3, 1);}
  public boolean DoPrintSignArea(){ return KeyPGM.GetBitData(1, 4);}
    
  public void SetDoSelectVoidReason(boolean IsInclude){ KeyPGM.ChangeBitData(IsInclude, 3, 1);} 
  public void SetCompleteCancel(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 6, 1);}
  public void SetPrintSignArea(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 1, 4);}
}
