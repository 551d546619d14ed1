/*
 * Exposes and sets two flags of an item-number key, at slots (1, 1) and (2, 1) of the inherited
 * KeyPGM record.
 */
package de.gartemex.android.cashreg.main.key.pgm;

//-------------------------------------------------
public class ItemNoKeyPGM extends KeyPGMDef
//-------------------------------------------------
{
 //-------------------------------------------------
 public boolean IsKeyBoardShown()
 {
  return KeyPGM.GetBitData(1, 1);
 }

 //-------------------------------------------------
 public boolean IsItemSearch()
 {
  // Reads position 2 rather than position 1, so the two flags occupy different positions.
  return KeyPGM.GetBitData(2, 1);
 }

 //-------------------------------------------------
 public void SetKeyBoardShown(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 1, 1);
 }

 //-------------------------------------------------
 public void SetItemSearch(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 2, 1);
 }

}//EndClass
