/*
 * Reads and writes one flag, at slot (1, 1) of the inherited KeyPGM record, for temporary use of a
 * location key.
 */
package de.gartemex.android.cashreg.main.key.pgm;

//-------------------------------------------------
public class LocationKeyPGM extends KeyPGMDef
//-------------------------------------------------
{
 //-------------------------------------------------
 public boolean IsTemporaryUse()
 {
  return KeyPGM.GetBitData(1, 1);
 }

 //-------------------------------------------------
 public void SetTemporaryUse(boolean IsToUse)
 {
  KeyPGM.ChangeBitData(IsToUse, 1, 1);
 }

}//EndClass
