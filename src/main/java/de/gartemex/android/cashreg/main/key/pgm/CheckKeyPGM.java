/*
 * Reads and writes one check key flag, kept at position 1, bit 1 of KeyPGM.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class CheckKeyPGM extends KeyPGMDef
{
  public boolean IsOnlyOldChecks(){ return KeyPGM.GetBitData(1, 1);}
    
  public void SetOnlyOldChecks(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 1, 1);}
}
