package de.gartemex.android.cashreg.main.key.pgm;

/**
 * One flag per position, except position 3, which holds two flags on masks 1 and 2.
 */
public class CustAccountKeyPGM extends KeyPGMDef
{
  // Adjust Key 
  public boolean IsNoTenderAmount(){return KeyPGM.GetBitData(1, 1);}    // Do not subtrakt tender amount
  public boolean IsDailySelection(){ return KeyPGM.GetBitData(2, 1);}
  /**
   * Shares position 3 with IsShowAccount, but the two are separate bits and can be set
   * independently.
   */
  public boolean IsOnlyHeader(){ return KeyPGM.GetBitData(3, 1);}   // Print Header No Footer
  public boolean IsShowAccount(){ return KeyPGM.GetBitData(3, 2);}  // Display Account name
  public boolean IsUseCardReader(){ return KeyPGM.GetBitData(4, 1);}

  // Modify Key 
  public void SetNoTenderAmount(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 1, 1);}    
  public void SetDailySelection(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 2, 1);}
  /**
   * Changes only mask 1 of position 3, leaving the show-account bit as it is.
   */
  public void SetOnlyHeader(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 3, 1);}   // Print Header No Footer
  public void SetShowAccount(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 3, 2);}  // Display Account name
  public void SetUseCardReader(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 4, 1);} 
}
