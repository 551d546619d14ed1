/*
 * Stores currency key settings in KeyPGM as flags at positions 1 and 3 and a one-wide digit field
 * at position 2.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class CurrencyKeyPGM extends KeyPGMDef
{
  public boolean IsForeignChange(){return KeyPGM.GetBitData(1, 1);}
  /**
   * Reads the one-wide digit field at position 2 that SetDrawerNo writes.
   */
  public int GetDrawerNo(){ return KeyPGM.GetDigitData(2, 1);}
  public boolean IsNoCurruncyExchange(){ return KeyPGM.GetBitData(3, 1);}
    
  public void SetForeignChange(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 1, 1);} 
  public void SetDrawerNo(int DrawerNo){ KeyPGM.SetDigitData(2, 1, DrawerNo);}  
  public void SetNoCurruncyExchange(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 3, 1);}
}
