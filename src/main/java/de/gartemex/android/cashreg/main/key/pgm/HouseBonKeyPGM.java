/*
 * Holds a house-bon key's settings in the inherited KeyPGM record: two two-digit colour numbers,
 * at positions 4 and 6, and one flag at slot (8, 2). The getters and setters use matching
 * arguments.
 */
package de.gartemex.android.cashreg.main.key.pgm;

//-------------------------------------------------
public class HouseBonKeyPGM extends KeyPGMDef
//-------------------------------------------------
{
 //-------------------------------------------------
 public int GetWinColor()
 {
  // Reads with position 4 and length 2, the arguments SetWinColor writes with.
  return KeyPGM.GetDigitData(4, 2);
 }

 //-------------------------------------------------
 public int GetChangeColor()
 {
  return KeyPGM.GetDigitData(6, 2);
 }

 //-------------------------------------------------
 public boolean IsHouseBonFinalize()
 {
  // Reads slot (8, 2), the same slot that NBKeyPGM reads for IsPrintCheckEAN, though on a
  // different record.
  return KeyPGM.GetBitData(8, 2);
 }

 //-------------------------------------------------
 public void SetWinColor(int Color)
 {
  KeyPGM.SetDigitData(4, 2, Color);
 }

 //-------------------------------------------------
 public void SetChangeColor(int Color)
 {
  KeyPGM.SetDigitData(6, 2, Color);
 }

 //-------------------------------------------------
 public void SetHouseBonFinalize(boolean IsStatus)
 {
  KeyPGM.ChangeBitData(IsStatus, 8, 2);
 }

}//EndClass
