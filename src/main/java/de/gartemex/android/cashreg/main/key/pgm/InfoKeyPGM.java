/*
 * Exposes three read-only flags of an info key, all at position 1 with values 1, 2 and 4. No
 * setters exist, so these flags change only through ReadPGM or direct access to KeyPGM.
 */
package de.gartemex.android.cashreg.main.key.pgm;

//-------------------------------------------------
public class InfoKeyPGM extends KeyPGMDef
//-------------------------------------------------
{
 //-------------------------------------------------
 public boolean IsImmediateDisplay()
 {
  return KeyPGM.GetBitData(1, 1);
 }

 //-------------------------------------------------
 public boolean IsAutoPrint()
 {
  return KeyPGM.GetBitData(1, 2);
 }

 //-------------------------------------------------
 public boolean IsOnlyDisplay()
 {
  // Uses value 4, the third flag at position 1.
  return KeyPGM.GetBitData(1, 4);
 }

}//EndClass
