/*
 * Maps clerk key settings onto KeyPGM as digit fields for the secret number, drawer number and
 * head color, plus two flags at position 7. Each setter writes the same position and width that
 * its getter reads.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class ClerkKeyPGM extends KeyPGMDef
{
  // Adjust Key 
  public int GetSecretNo(){return KeyPGM.GetDigitData(1, 6);}
  /**
   * This flag and the clerk assignment flag share position 7 and differ only by bit value, 1
   * against 2.
   */
  public boolean DoNoSignOnUpdate(){ return KeyPGM.GetBitData(7, 1);}   // No Auto Register at Sign 
  public boolean DoClerkAssignment(){ return KeyPGM.GetBitData(7, 2);}  // 1 - Show Clerks; 0 - HideClerks
  public int GetDawerNo(){ return KeyPGM.GetDigitData(8, 1);}
  public int GetHeadColor(){  return KeyPGM.GetDigitData(18, 2);}
    
  // Modify Key
  public void SetSecretNo(int Value){ KeyPGM.SetDigitData(1, 6, Value);}
  public void SetNoSignOnUpdate(boolean IsToOpen){ KeyPGM.ChangeBitData(IsToOpen, 7, 1);}  
  public void SetClerkAssignment(boolean IsToOpen){ KeyPGM.ChangeBitData(IsToOpen, 7, 2);}
  public void SetDawerNo(int Value){KeyPGM.SetDigitData(8, 1, Value);}
  public void SetHeadColor(int Color){KeyPGM.SetDigitData(18, 2, Color);}
}
